/*
 * Holds the handlers an abstract Runnable observer keeps for targets of type T: per-target create,
 * modify and delete consumers in concurrent maps, plus one common consumer per kind of change.
 */
package org.k3a.observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/** Observes targets through a service and hands their changes to handlers. */
public abstract class Observer<T, S> implements Runnable {

  public final Map<T, Consumer<T>> createHandlers = new ConcurrentHashMap<>();
  public final Map<T, Consumer<T>> modifyHandlers = new ConcurrentHashMap<>();
  public final Map<T, Consumer<T>> deleteHandlers = new ConcurrentHashMap<>();
  /**
   * Each common handler starts as a no-op lambda.
   */
  public Consumer<T> commonCreateHandler = t -> { };
  public Consumer<T> commonModifyHandler = t -> { };
  public Consumer<T> commonDeleteHandler = t -> { };
  protected S service;

  protected abstract RejectObserving<T> defaultRejection();
}
