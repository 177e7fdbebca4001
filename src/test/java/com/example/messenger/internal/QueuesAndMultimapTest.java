/*
 * Tests a SerialExecutor that passes tasks one at a time to an underlying executor. It also tests
 * a multimap whose total value count must stay right when changed through a WrappedAsMap view. The
 * underlying executors only collect the Runnables they are handed, so the helper runs each one by
 * hand and watches when the next appears. The same sequence runs once with a method reference and
 * once with a BackgroundExecutor lambda.
 */
package com.example.messenger.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BackgroundExecutor;
import unnamed.MapBackedMultimap;
import unnamed.SerialExecutor;
import unnamed.WrappedAsMap;

@RunWith(RobolectricTestRunner.class)
public class QueuesAndMultimapTest {
  private static void checkOneAtATime(SerialExecutor executor, List<Runnable> handed) {
    List<String> ran = new ArrayList<>();
    executor.execute(() -> ran.add("a"));
    executor.execute(() -> {
      ran.add("b");
      throw new IllegalStateException("b fails");
    });
    executor.execute(() -> ran.add("c"));
    // Only the first task is handed over until it has run.
    assertEquals(1, handed.size());
    handed.get(0).run();
    assertEquals(2, handed.size());
    // The failing task's exception reaches whoever calls run.
    assertThrows(IllegalStateException.class, () -> handed.get(1).run());
    // A failing task still hands over the next one.
    assertEquals(3, handed.size());
    handed.get(2).run();
    assertEquals(List.of("a", "b", "c"), ran);
    // With the queue drained, no task is left marked active.
    assertNull(executor.active);
  }

  @Test
  public void serialExecutorHandsTasksOverOneAtATimeInOrder() {
    List<Runnable> handed = new ArrayList<>();
    checkOneAtATime(new SerialExecutor(handed::add), handed);
    List<Runnable> background = new ArrayList<>();
    BackgroundExecutor executor = background::add;
    checkOneAtATime(new SerialExecutor(executor), background);
  }

  @Test
  public void multimapKeepsItsTotalThroughTheMapView() {
    MapBackedMultimap multimap = new MapBackedMultimap(new HashMap());
    multimap.put("a", 1);
    multimap.put("a", 2);
    multimap.put("a", 3);
    multimap.put("b", 4);
    WrappedAsMap asMap = new WrappedAsMap(multimap, multimap.map);
    assertEquals(4, multimap.totalSize);

    ((List) asMap.get("b")).add(5);
    assertEquals(5, multimap.totalSize);
    // Removing a key returns its values in insertion order and takes their count, 3, off the
    // total.
    Collection removed = (Collection) asMap.remove("a");
    assertEquals(List.of(1, 2, 3), new ArrayList<>(removed));
    assertEquals(2, multimap.totalSize);
    assertNull(asMap.remove("a"));

    // A view over part of the map clears key by key, through the iterator.
    Map part = new HashMap();
    part.put("b", multimap.map.get("b"));
    // part holds only key b with its 2 values, so clearing this view drops the total from 2 to 0
    // and empties part.
    new WrappedAsMap(multimap, part).clear();
    assertEquals(0, multimap.totalSize);
    assertTrue(part.isEmpty());

    multimap.put("c", 6);
    // Removing through keySet takes the key out of the backing map and its one value off the
    // total.
    asMap.keySet().remove("c");
    assertEquals(0, multimap.totalSize);
    assertFalse(multimap.map.containsKey("c"));
  }
}
