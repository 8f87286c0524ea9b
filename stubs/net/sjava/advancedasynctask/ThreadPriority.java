// Stand-in for the AdvancedAsyncTask library's thread priorities.
package net.sjava.advancedasynctask;

public enum ThreadPriority { MEDIUM }
