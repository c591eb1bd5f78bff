// Stands in for the phone's launcher and screen under Robolectric: grants what the manifest requests, starts the
// launcher activity, starts the activities and services the app asks for, keeps the clock and the main message loop
// running (also while a modal dialog waits in a nested loop), shows the screen as text or PNG and taps like a user.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.android.internal.view.menu.MenuBuilder;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class Host {
  public interface Script { void run(Host h) throws Exception; }

  /** Thrown on the main thread to leave the app's (maybe nested) message loops when the script ends. */
  static class Stop extends Error { Stop() { super("host stop", null, false, false); } }

  static class Entry { ActivityController<? extends Activity> c; boolean paused; }

  /** Milliseconds the screen must stay unchanged before an action counts as done, and the longest wait. */
  public static long quiet = 300, settleMax = 10000;

  final Handler main = new Handler(Looper.getMainLooper());
  final Application app = RuntimeEnvironment.getApplication();
  final List<Entry> stack = new ArrayList<>();
  final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  /** Every activity and service intent the app started, in order (e.g. the store's intents). */
  public final List<Intent> started = new CopyOnWriteArrayList<>();
  /** Every toast text shown. */
  public final List<String> toasts = new CopyOnWriteArrayList<>();
  long toastTime; int startId;
  volatile boolean over, pumpDone, housePosted, housing;
  volatile Throwable crash;
  EditText focus;

  /** Starts the app as the launcher does and runs script on a user thread; this (the test's main) thread runs the
   *  app's message loop until the script ends. Rethrows the app's crash or the script's failure. */
  public static void run(Script script) throws Throwable {
    Host h = new Host();
    Throwable[] err = {null};
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    Thread ticker = new Thread(() -> {
      long t = System.nanoTime();
      for (int n = 0; !h.pumpDone; n++) {
        sleep(2);
        long now = System.nanoTime();
        ShadowSystemClock.advanceBy(Duration.ofNanos(now - t));
        t = now;
        if (n % 20 == 0 && h.over) h.main.post(() -> { if (!h.pumpDone) throw new Stop(); });
        if (n % 10 == 0 && !h.housePosted) { h.housePosted = true; h.main.post(h::house); }
      }
    }, "host-clock");
    Thread user = new Thread(() -> {
      try { h.start(); script.run(h); } catch (Throwable t) { err[0] = t; } finally { h.over = true; }
    }, "host-user");
    ticker.setDaemon(true); user.setDaemon(true);
    ticker.start(); user.start();
    while (!h.over) {
      try { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(2); }
      catch (Throwable t) { if (!isStop(t)) h.crash = t; }
    }
    h.pumpDone = true;
    user.join(1000);
    if (h.crash != null) throw h.crash;
    if (err[0] != null) throw err[0];
  }

  static boolean isStop(Throwable t) {
    for (; t != null; t = t.getCause()) if (t instanceof Stop) return true;
    return false;
  }

  static void sleep(long ms) {
    try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
  }

  /** Starts the app as the launcher does (run() does it first): grants the permissions the manifest requests, as the
   *  installer does, with the phone's storage mounted, and starts the launcher activity. */
  public void start() {
    act(() -> {
      ShadowProcess.clearKilledProcesses();
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      PackageManager pm = app.getPackageManager();
      try {
        String[] p = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (p != null) shadowOf(app).grantPermissions(p);
      } catch (PackageManager.NameNotFoundException e) { throw new RuntimeException(e); }
      Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
      ResolveInfo r = pm.resolveActivity(i, 0);
      if (r == null) throw new IllegalStateException("no launcher activity in the manifest");
      i.setPackage(null).setClassName(r.activityInfo.packageName, r.activityInfo.name)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      open(i);
    });
  }

  /** The system's part, on the main thread: starts requested activities and services, ends finished activities. */
  void house() {
    housePosted = false;
    if (housing) return;
    housing = true;
    try {
      if (ShadowProcess.wasKilled(android.os.Process.myPid())) { stack.clear(); services.clear(); return; } // the app has ended
      for (boolean again = true; again; ) {
        again = false;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) { started.add(i); service(i); again = true; }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
          ServiceController<?> c = services.remove(String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
          if (c != null) c.destroy();
        }
        while ((i = shadowOf(app).getNextStartedActivity()) != null) { started.add(i); open(i); again = true; }
        for (Entry e : new ArrayList<>(stack)) {
          if (!e.c.get().isFinishing()) continue;
          stack.remove(e);
          if (!e.paused) e.c.pause();
          resumeTop();
          e.c.stop().destroy();
          again = true;
        }
        if (ShadowToast.shownToastCount() > toasts.size()) { toasts.add(ShadowToast.getTextOfLatestToast()); toastTime = SystemClock.uptimeMillis(); }
      }
    } finally { housing = false; }
  }

  void resumeTop() {
    Entry t = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    if (t != null && t.paused) { t.paused = false; t.c.resume(); }
  }

  void open(Intent i) {
    ComponentName cn = i.resolveActivity(app.getPackageManager());
    if (cn == null || !cn.getPackageName().equals(app.getPackageName())) return; // another app's: only recorded
    Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    if (top != null && !top.paused) { top.paused = true; top.c.pause(); }
    Entry e = new Entry();
    try { e.c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), i); }
    catch (ClassNotFoundException x) { throw new RuntimeException(x); }
    stack.add(e);
    e.c.setup();
  }

  void service(Intent i) {
    ComponentName cn = i.getComponent();
    if (cn == null) { ResolveInfo r = app.getPackageManager().resolveService(i, 0); if (r == null) return; cn = new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name); }
    ServiceController<? extends Service> c = services.get(cn.getClassName());
    if (c == null) {
      try { c = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), i).create(); }
      catch (ClassNotFoundException x) { throw new RuntimeException(x); }
      services.put(cn.getClassName(), c);
    }
    c.withIntent(i).startCommand(0, ++startId);
  }

  // ---- for tests and the console (call from the script's thread) ----

  /** The activity on top, or null when the app has ended. */
  public Activity activity() { return onMain(this::activityNow); }

  /** The top activity's controller (e.g. to turn the screen: act(() -> controller().recreate())). */
  public ActivityController<? extends Activity> controller() { return onMain(() -> stack.isEmpty() ? null : stack.get(stack.size() - 1).c); }

  /** Runs c on the main thread and returns its result (no settling: c must not open a modal dialog). */
  public <T> T onMain(Callable<T> c) {
    try {
      if (Looper.myLooper() == Looper.getMainLooper()) return c.call();
      FutureTask<T> f = new FutureTask<>(c);
      main.post(f);
      while (true) {
        check();
        try { return f.get(50, TimeUnit.MILLISECONDS); } catch (TimeoutException e) { }
      }
    } catch (ExecutionException e) {
      if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw new RuntimeException(e.getCause());
    } catch (RuntimeException | Error e) { throw e; } catch (Exception e) { throw new RuntimeException(e); }
  }

  void check() {
    if (crash != null) throw new IllegalStateException("the app crashed", crash);
    if (pumpDone) throw new IllegalStateException("the host has stopped");
  }

  /** Posts r to the main thread as a user's action and waits until the app settles: r has returned or waits in a
   *  nested loop, and the screen stayed the same for `quiet` ms (at most settleMax ms). */
  public void act(Runnable r) {
    main.post(r);
    settle();
  }

  public void settle() {
    long end = System.currentTimeMillis() + settleMax, since = System.currentTimeMillis();
    String last = null;
    while (System.currentTimeMillis() < end) {
      long t0 = System.currentTimeMillis();
      String s = onMain(this::text);
      long t1 = System.currentTimeMillis();
      if (!s.equals(last) || t1 - t0 > 100) { last = s; since = t1; }
      else if (t1 - since >= quiet) return;
      sleep(20);
    }
  }

  /** The screen as text: title, visible views in order (list rows, spinner choices), dialogs, toasts, menu. */
  public String screen() { return onMain(this::text); }

  /** Waits up to ms for text to show; true when it did. */
  public boolean waitFor(String text, long ms) {
    for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep(100))
      if (screen().contains(text)) return true;
    return screen().contains(text);
  }

  /** Taps what shows this text (the first exact match, else the first one that contains it): on the top dialog a
   *  button, list row or view; else a list row, spinner choice, view (or its clickable parent), options-menu item. */
  public void tap(String text) {
    boolean[] miss = {false};
    act(() -> {
      List<Object[]> t = new ArrayList<>();
      text(t);
      Runnable r = null;
      for (Object[] o : t) if (((String) o[0]).trim().equalsIgnoreCase(text.trim())) { r = (Runnable) o[1]; break; }
      if (r == null) for (Object[] o : t) if (((String) o[0]).toLowerCase().contains(text.trim().toLowerCase())) { r = (Runnable) o[1]; break; }
      if (r == null) miss[0] = true; else r.run();
    });
    if (miss[0]) throw new AssertionError("nothing shows \"" + text + "\" on the screen:\n" + screen());
  }

  /** Types text into the field last tapped (else the focused or first field), replacing its text. */
  public void type(String text) {
    act(() -> {
      EditText e = focus != null && focus.isAttachedToWindow() ? focus : null;
      Activity a = activityNow();
      if (e == null && a.getCurrentFocus() instanceof EditText) e = (EditText) a.getCurrentFocus();
      if (e == null) e = first(a.getWindow().getDecorView());
      if (e == null) throw new AssertionError("no text field on the screen");
      e.setText(text);
    });
  }

  static EditText first(View v) {
    if (v instanceof EditText && v.getVisibility() == View.VISIBLE) return (EditText) v;
    if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { EditText e = first(((ViewGroup) v).getChildAt(i)); if (e != null) return e; }
    return null;
  }

  /** Presses Back: cancels the top dialog (if cancelable), else goes through the activity's key handling. */
  public void back() {
    act(() -> {
      List<Dialog> d = dialogs();
      if (!d.isEmpty()) { d.get(d.size() - 1).onBackPressed(); return; }
      Activity a = activityNow();
      if (a == null) return;
      long t = SystemClock.uptimeMillis();
      a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
      a.dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    });
  }

  /** The titles of the top activity's options-menu items. */
  public List<String> menu() {
    return onMain(() -> { List<String> l = new ArrayList<>(); MenuBuilder m = menu(activityNow()); if (m != null) for (MenuItem i : m.getVisibleItems()) l.add(String.valueOf(i.getTitle())); return l; });
  }

  /** Saves the screen (the activity and its dialogs over it) as a PNG file. */
  public void shot(File png) {
    onMain(() -> {
      View d = activityNow().getWindow().getDecorView();
      Bitmap b = Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(b);
      d.draw(c);
      for (Dialog g : dialogs()) {
        View v = g.getWindow().getDecorView();
        c.drawColor(0x99000000);
        c.save();
        c.translate((b.getWidth() - v.getWidth()) / 2f, (b.getHeight() - v.getHeight()) / 2f);
        v.draw(c);
        c.restore();
      }
      try (FileOutputStream o = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
      return null;
    });
  }

  // ---- main thread ----

  Activity activityNow() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get(); }

  /** The showing dialogs of the top activity (or of no activity), the top one last. */
  List<Dialog> dialogs() {
    List<Dialog> l = new ArrayList<>();
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      Context c = d.getContext();
      while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
      if (d.isShowing() && (!(c instanceof Activity) || c == activityNow())) l.add(d);
    }
    return l;
  }

  static MenuBuilder menu(Activity a) {
    if (a == null) return null;
    MenuBuilder m = new MenuBuilder(a);
    m.setCallback(new MenuBuilder.Callback() {
      public boolean onMenuItemSelected(MenuBuilder mb, MenuItem i) { return a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, i); }
      public void onMenuModeChange(MenuBuilder mb) { }
    });
    return a.onCreateOptionsMenu(m) && a.onPrepareOptionsMenu(m) ? m : null;
  }

  String text() { return text(null); }

  /** Builds the screen text; with taps != null it also collects {label, action} pairs of what can be tapped. */
  String text(List<Object[]> taps) {
    Activity a = activityNow();
    if (a == null) return "(the app has ended)\n";
    StringBuilder s = new StringBuilder("== ").append(a.getTitle()).append('\n');
    List<Dialog> d = dialogs();
    walk(a.findViewById(android.R.id.content), s, d.isEmpty() ? taps : null);
    for (int i = 0; i < d.size(); i++) { s.append("-- dialog\n"); walk(d.get(i).getWindow().getDecorView(), s, i == d.size() - 1 ? taps : null); }
    if (!toasts.isEmpty() && SystemClock.uptimeMillis() - toastTime < 3500) s.append("(toast) ").append(toasts.get(toasts.size() - 1)).append('\n');
    MenuBuilder m = d.isEmpty() ? menu(a) : null;
    if (m != null && !m.getVisibleItems().isEmpty()) {
      s.append("menu:");
      for (MenuItem i : m.getVisibleItems()) {
        s.append(s.charAt(s.length() - 1) == ':' ? " " : " | ").append(i.getTitle());
        if (taps != null) taps.add(new Object[] {String.valueOf(i.getTitle()), (Runnable) () -> m.performItemAction(i, 0)});
      }
      s.append('\n');
    }
    return s.toString();
  }

  void walk(View v, StringBuilder s, List<Object[]> taps) {
    if (v == null || v.getVisibility() != View.VISIBLE) return;
    if (v instanceof Spinner) {
      Spinner sp = (Spinner) v;
      s.append("< ").append(sp.getSelectedItem()).append(" >");
      for (int i = 0; i < sp.getCount(); i++) {
        int p = i;
        s.append(i == 0 ? "  " : " / ").append(sp.getItemAtPosition(i));
        if (taps != null) taps.add(new Object[] {String.valueOf(sp.getItemAtPosition(i)), (Runnable) () -> sp.setSelection(p)});
      }
      s.append('\n');
    } else if (v instanceof AdapterView) {
      AdapterView<?> av = (AdapterView<?>) v;
      Adapter ad = av.getAdapter();
      for (int i = 0; ad != null && i < ad.getCount(); i++) {
        View row = av.getChildAt(i - av.getFirstVisiblePosition());
        if (row == null) row = ad.getView(i, null, (ViewGroup) v);
        StringBuilder r = new StringBuilder();
        rowText(row, r);
        s.append(" > ").append(r).append('\n');
        int p = i; View rv = row;
        if (taps != null) taps.add(new Object[] {r.toString(), (Runnable) () -> av.performItemClick(rv, p, ad.getItemId(p))});
      }
    } else if (v instanceof TextView) {
      TextView t = (TextView) v;
      String x = String.valueOf(t.getText());
      if (v instanceof EditText) {
        String h = x.isEmpty() && t.getHint() != null ? t.getHint().toString() : x;
        s.append('{').append(h).append("}\n");
        if (taps != null) taps.add(new Object[] {h, (Runnable) () -> { focus = (EditText) t; t.requestFocus(); }});
        return;
      }
      if (x.isEmpty()) return;
      if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ").append(x).append('\n');
      else if (v instanceof Button) s.append('[').append(x).append("]\n");
      else s.append(x).append('\n');
      if (taps != null) taps.add(new Object[] {x, (Runnable) () -> click(t)});
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), s, taps);
    }
  }

  static void rowText(View v, StringBuilder r) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) r.append(r.length() > 0 ? " | " : "").append(((TextView) v).getText());
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rowText(((ViewGroup) v).getChildAt(i), r);
  }

  /** Clicks v or its nearest clickable parent, as a finger on it would. */
  static void click(View v) {
    for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null)
      if (x.isClickable() || x.hasOnClickListeners()) { x.performClick(); return; }
    v.performClick();
  }
}
