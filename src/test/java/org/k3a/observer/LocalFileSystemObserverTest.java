/*
 * Checks that a LocalFileSystemObserver running on its own thread passes a new file to the common
 * create handler and the file's deletion to the handler registered for that path.
 */
package org.k3a.observer;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import org.junit.Test;

public class LocalFileSystemObserverTest {

  @Test(timeout = 60000)
  public void handsChangesToHandlers() throws Exception {
    final Path dir = Files.createTempDirectory("observer");
    final Path file = dir.resolve("a.txt");
    // Here take blocks until the observer thread adds an event, bounded by the 60-second test
    // timeout.
    final ArrayBlockingQueue<String> got = new ArrayBlockingQueue<>(9);
    final LocalFileSystemObserver observer = new LocalFileSystemObserver();
    observer.commonCreateHandler = path -> got.add("create " + path);
    observer.deleteHandlers.put(file, path -> got.add("delete " + path));
    observer.observe(dir.resolve("missing"));
    observer.observe(dir);
    new Thread(observer).start();
    Files.createFile(file);
    assertEquals("create " + file, got.take());
    Files.delete(file);
    assertEquals("delete " + file, got.take());
  }
}
