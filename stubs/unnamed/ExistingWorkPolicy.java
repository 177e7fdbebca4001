// Stand-in for WorkManager's ExistingWorkPolicy: what to do when unique work of that name is queued.
package unnamed;

public enum ExistingWorkPolicy {
  REPLACE,
  KEEP
}
