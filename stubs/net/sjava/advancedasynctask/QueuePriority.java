// Stand-in for the AdvancedAsyncTask library's queue priorities.
package net.sjava.advancedasynctask;

public enum QueuePriority { MEDIUM }
