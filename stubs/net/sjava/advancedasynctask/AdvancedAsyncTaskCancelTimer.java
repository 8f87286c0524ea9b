// Stand-in for the AdvancedAsyncTask library's cancel timer; CheckUpdate2 only hands one on.
package net.sjava.advancedasynctask;

public class AdvancedAsyncTaskCancelTimer {
}
