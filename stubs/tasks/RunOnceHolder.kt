// Stand-in for a holder of a runnable that is to run once.
package tasks

class RunOnceHolder(var runnable: Runnable?)
