package org.k3a.observer;

/** Handles a target that can't be observed. */
public interface RejectObserving<T> {

  /**
   * Raw-typed no-op, so it fits a rejection of any target type.
   */
  RejectObserving IGNORE = target -> { };

  void reject(T target);
}
