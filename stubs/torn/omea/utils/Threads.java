// Stand-in for the maker's torn.omea.utils.Threads: starting background threads.
package torn.omea.utils;

public class Threads {
  public static Thread startAsynchronous (String name, boolean daemon, Runnable task) {
    Thread thread = new Thread (task, name);
    thread.setDaemon (daemon);
    thread.start ();
    return thread;
  }
}
