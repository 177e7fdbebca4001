// Stand-in for React Native's MountItemDispatcher: queues view commands for the next mount.
package com.facebook.react.fabric.mounting;

import com.facebook.react.fabric.mounting.mountitems.DispatchCommandMountItem;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;

public class MountItemDispatcher {
  public final Queue<DispatchCommandMountItem> viewCommands = new ConcurrentLinkedQueue<>();

  /** Queues a view command. */
  public static Object queueViewCommand(MountItemDispatcher dispatcher, DispatchCommandMountItem item) {
    dispatcher.viewCommands.add(item);
    return Unit.INSTANCE;
  }
}
