package unnamed;

/*
 * A runnable task that can be executed on a seperate thread. 
 */
public final class TaskRunner implements Runnable {

    private ThreadCheckedWindow task = null;

    public TaskRunner(ThreadCheckedWindow task) {
        this.task = task;
    }

    /**
     * Runs the task on whichever thread calls run; the task given to the constructor must not be
     * null.
     */
    public final void run() {
        task.show();
    }
}
