package org.k3a.observer;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Implementation of {@link Observer} that uses local file system events
 * created by a {@link WatchService}.
 */
public class LocalFileSystemObserver extends Observer<Path, WatchService> {

  /** Creates an observer with a new WatchService. */
  public LocalFileSystemObserver() throws IOException {
    service = FileSystems.getDefault().newWatchService();
  }

  /** Observes a directory, or rejects it. */
  public void observe(Path directory) {
    try {
      directory.register(service, StandardWatchEventKinds.ENTRY_CREATE,
          StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
    } catch (IOException e) {
      defaultRejection().reject(directory);
    }
  }

  /** Hands events to handlers until interrupted. */
  @Override
  public void run() {
    try {
      while (true) {
        final WatchKey key = service.take();
        final Path directory = (Path) key.watchable();
        for (WatchEvent<?> event : key.pollEvents()) {
          final Path name = (Path) event.context();
          commonOnChangeHandler().accept(name == null ? directory : directory.resolve(name), event);
        }
        key.reset();
      }
    } catch (InterruptedException e) {
      // stop
    }
  }

  /**
   * Default implementation of rejection handler.
   *
   * @return {@link RejectObserving#IGNORE}
   */
  @Override
  protected RejectObserving<Path> defaultRejection() {
    return RejectObserving.IGNORE;
  }

  /**
   * Dispatches an event to the path-specific handler for its kind,
   * falling back to the common handler when none is registered.
   */
  protected BiConsumer<Path, WatchEvent<?>> commonOnChangeHandler() {
    // The same path is passed to whichever handler is chosen, so handlers never see the raw event.
    return (path, event) -> {
      // Only create, delete and modify events reach a handler; any other kind, such as OVERFLOW,
      // falls through every branch and is dropped.
      final WatchEvent.Kind<?> kind = event.kind();
      if (StandardWatchEventKinds.ENTRY_MODIFY.equals(kind)) {
        // A handler registered for this exact path takes precedence; the common modify handler
        // runs only when the map has no entry for it.
        Consumer<Path> consumer;
        ((consumer = modifyHandlers.get(path)) == null ? commonModifyHandler : consumer).accept(path);
      } else if (StandardWatchEventKinds.ENTRY_DELETE.equals(kind)) {
        Consumer<Path> consumer;
        ((consumer = deleteHandlers.get(path)) == null ? commonDeleteHandler : consumer).accept(path);
      } else if (StandardWatchEventKinds.ENTRY_CREATE.equals(kind)) {
        Consumer<Path> consumer;
        ((consumer = createHandlers.get(path)) == null ? commonCreateHandler : consumer).accept(path);
      }
    };
  }
}
