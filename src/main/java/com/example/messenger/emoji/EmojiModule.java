/*
 * Exposes emoji setup to JavaScript as the "Emoji" native module. Its synchronous calls store the
 * key set and the active pack location in the static EmojiRegistry, while pack setup and prefetch
 * hand their work to EmojiRegistry.executor. attachInput resolves a React view tag on the UI
 * thread and, once per EditText, attaches an EmojiTextWatcher and EmojiInputAttacher to it.
 */
package com.example.messenger.emoji;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.WeakHashMap;

import kotlin.collections.MapsKt;

import unnamed.CollectionUtils;
import unnamed.EmojiInputAttacher;
import unnamed.EmojiModuleCompanion;
import unnamed.EmojiPackTask;
import unnamed.EmojiRegistry;
import unnamed.EmojiTextWatcher;
import unnamed.FragmentListUtil;
import unnamed.PrefetchTask;
import unnamed.StringChecks;
import unnamed.UIManagerLookup;

public final class EmojiModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext ctx;

  // Поля, к которым уже подключён TextWatcher, чтобы не вешать его дважды
  // при повторном mount.
  private static final WeakHashMap<EditText, Boolean> attached = new WeakHashMap<>();

  public EmojiModule(ReactApplicationContext ctx) {
    super(ctx);
    this.ctx = ctx;
  }

  public static final EmojiModuleCompanion Companion = new EmojiModuleCompanion();

  @Override
  public String getName() {
    return "Emoji";
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean setKeys(String csv) {
    List<String> parts = StringChecks.split(csv, new char[] { ',' });
    // Duplicate keys in the CSV collapse into one set entry, and the new set replaces
    // EmojiRegistry.keys rather than merging with the previous one.
    HashSet<String> set = new HashSet<>(MapsKt.mapCapacity(CollectionUtils.capacityAppend(parts, 12)));
    FragmentListUtil.addAllTo(parts, set);
    EmojiRegistry.keys = set;
    return true;
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean setPack(String name, String version) {
    Context app = ctx;
    // The pack directory is <filesDir>/emoji/<version>, for example files/emoji/3 for version "3".
    // Both registry fields are set before the task is queued, and the method returns true without
    // waiting for the task.
    File emojiRoot = new File(app.getFilesDir(), "emoji");
    File packDir = new File(emojiRoot, version);
    EmojiRegistry.packDir = packDir;
    EmojiRegistry.packName = name;
    EmojiRegistry.executor.execute(new EmojiPackTask(emojiRoot, app, version, 17));
    return true;
  }

  @ReactMethod
  public void prefetch(String csv) {
    List<String> parts = StringChecks.split(csv, new char[] { ',' });
    List<String> keys = new ArrayList<>();
    for (Object item : parts) {
      // Zero-length entries are dropped before the keys go to PrefetchTask.
      if (((String) item).length() > 0) keys.add((String) item);
    }
    EmojiRegistry.executor.execute(new PrefetchTask(1, keys));
  }

  @ReactMethod
  public void attachInput(double reactTag) {
    // View lookup and listener attachment run on the UI thread, and this method returns at once.
    UiThreadUtil.runOnUiThread(() -> attachInputOnUi(this, reactTag));
  }

  private static void attachInputOnUi(EmojiModule self, double reactTag) {
    View view;
    try {
      // The JS tag arrives as a double and is truncated to an int.
      int tag = (int)reactTag;
      UIManager uiManager = UIManagerLookup.find(self.ctx);
      view = uiManager != null ? uiManager.resolveView(tag) : null;
    } catch (Exception ignored) {
      // ошибка поиска вида — как отсутствие поля
      view = null;
    }
    EditText field = (view instanceof EditText) ? (EditText) view : null;
    // WeakHashMap.put returns null only when the field was not present yet, so the watcher and
    // attacher are added on the first attach and skipped on repeats. Weak keys let discarded
    // fields drop out of the static map, which every module instance shares.
    if (field != null && attached.put(field, Boolean.TRUE) == null) {
      field.addTextChangedListener(new EmojiTextWatcher(field, 0));
      Editable editable = field.getText();
      EmojiInputAttacher.attach(field, editable);
    }
  }

  // Заглушки: модуль не эмитит событий.
  @ReactMethod
  public void addListener(String eventName) {
  }

  @ReactMethod
  public void removeListeners(int count) {}
}
