// Stands in for the phone's launcher and screen under Robolectric: grants what the manifest requests, starts the
// launcher activity, starts the activities and services the app asks for, keeps the clock and the main message loop
// running (also while a modal dialog waits in a nested loop), shows the screen as text or PNG and taps like a user.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.android.internal.view.menu.MenuBuilder;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

public class Host {
  public interface Script { void run(Host h) throws Exception; }

  /** Thrown on the main thread to leave the app's (maybe nested) message loops when the script ends. */
  static class Stop extends Error { Stop() { super("host stop", null, false, false); } }

  static class Entry { ActivityController<? extends Activity> c; boolean paused; }

  /** Milliseconds the screen must stay unchanged before an action counts as done, the longest such wait, and how
   *  long tap waits for its text to show. */
  public static long quiet = 300, settleMax = 10000, tapWait = 20000;

  final Handler main = new Handler(Looper.getMainLooper());
  final Application app = RuntimeEnvironment.getApplication();
  final List<Entry> stack = new ArrayList<>();
  final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  /** Every activity and service intent the app started, in order (e.g. the store's intents). */
  public final List<Intent> started = new CopyOnWriteArrayList<>();
  /** Every toast text shown. */
  public final List<String> toasts = new CopyOnWriteArrayList<>();
  /** The data (else the whole URI) of each activity intent that went to another app; the screen text shows each once. */
  final List<String> opens = new CopyOnWriteArrayList<>();
  /** Where the system mounts the card: its media broadcasts carry this file: URI. */
  static final Uri CARD = Uri.parse("file:///storage/sdcard1");
  long toastTime; int startId, opensShown;
  volatile boolean over, pumpDone, housePosted, housing;
  volatile Throwable crash;
  EditText focus;

  /** Starts the app as the launcher does and runs script on a user thread while this (the test's main) thread runs
   *  the app's message loop, until the script ends. Rethrows the app's crash or the script's failure. */
  public static void run(Script script) throws Throwable {
    Host h = new Host();
    Throwable[] err = {null};
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    Thread ticker = new Thread(() -> { // Robolectric's clock follows real time; the system's part runs every 20 ms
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
    Thread user = new Thread(() -> { try { h.start(); script.run(h); } catch (Throwable t) { err[0] = t; } finally { h.over = true; } }, "host-user");
    for (Thread t : new Thread[] {ticker, user}) { t.setDaemon(true); t.start(); }
    while (!h.over) {
      try { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(2); }
      catch (Throwable t) { if (!isStop(t)) { h.crash = t; break; } }
    }
    h.pumpDone = true; user.join(1000);
    if (h.crash != null) throw h.crash;
    if (err[0] != null) throw err[0];
  }

  static boolean isStop(Throwable t) { return t != null && (t instanceof Stop || isStop(t.getCause())); }

  static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); } }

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
      open(i.setPackage(null).setClassName(r.activityInfo.packageName, r.activityInfo.name)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
    });
  }

  /** The system's part, on the main thread: starts requested activities and services, ends finished activities. */
  void house() {
    housePosted = false;
    if (housing) return;
    housing = true;
    try {
      if (ShadowProcess.wasKilled(android.os.Process.myPid())) { stack.clear(); services.clear(); return; }
      for (boolean again = true; again; ) {
        again = false;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) { started.add(i); service(i); again = true; }
        while ((i = shadowOf(app).getNextStartedActivity()) != null) { started.add(i); open(i); again = true; }
        for (Entry e : new ArrayList<>(stack)) {
          if (!e.c.get().isFinishing()) continue;
          stack.remove(e);
          if (!e.paused) e.c.pause();
          Entry t = stack.isEmpty() ? null : stack.get(stack.size() - 1);
          if (t != null && t.paused) { t.paused = false; t.c.resume(); }
          e.c.stop().destroy();
          again = true;
        }
        if (ShadowToast.shownToastCount() > toasts.size()) { toasts.add(ShadowToast.getTextOfLatestToast()); toastTime = SystemClock.uptimeMillis(); }
      }
    } finally { housing = false; }
  }

  void open(Intent i) {
    ComponentName cn = i.resolveActivity(app.getPackageManager());
    if (cn == null || !cn.getPackageName().equals(app.getPackageName())) { // another app's: only recorded and shown
      opens.add(i.getDataString() != null ? i.getDataString() : i.toUri(0));
      return;
    }
    Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    if (top != null && !top.paused) { top.paused = true; top.c.pause(); }
    Entry e = new Entry();
    e.c = Robolectric.buildActivity(load(cn.getClassName()).asSubclass(Activity.class), i);
    stack.add(e);
    e.c.setup();
  }

  void service(Intent i) {
    ComponentName cn = i.getComponent(); // the app names its own services
    ServiceController<? extends Service> c = services.get(cn.getClassName());
    if (c == null) services.put(cn.getClassName(), c = Robolectric.buildService(load(cn.getClassName()).asSubclass(Service.class), i).create());
    c.withIntent(i).startCommand(0, ++startId);
  }

  static Class<?> load(String n) { try { return Class.forName(n); } catch (ClassNotFoundException e) { throw new RuntimeException(e); } }

  // ---- for tests and the console (call them from the script's thread) ----

  /** The activity on top, or null when the app has ended. */
  public Activity activity() { return onMain(this::top); }

  /** The top activity's controller (e.g. to turn the screen: act(() -> controller().recreate())). */
  public ActivityController<? extends Activity> controller() { return onMain(() -> stack.isEmpty() ? null : stack.get(stack.size() - 1).c); }

  /** Runs c on the main thread and returns its result (no settling: c must not open a modal dialog). */
  public <T> T onMain(Callable<T> c) {
    try {
      if (Looper.myLooper() == Looper.getMainLooper()) return c.call();
      FutureTask<T> f = new FutureTask<>(c);
      main.post(f);
      while (true) {
        if (crash != null) throw new IllegalStateException("the app crashed", crash);
        if (pumpDone) throw new IllegalStateException("the host has stopped");
        try { return f.get(50, TimeUnit.MILLISECONDS); } catch (TimeoutException e) { }
      }
    } catch (ExecutionException e) {
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
    } catch (RuntimeException | Error e) { throw e; } catch (Exception e) { throw new RuntimeException(e); }
  }

  /** Posts r to the main thread as a user's action and waits until the app settles (see settle). */
  public void act(Runnable r) {
    main.post(r);
    settle();
  }

  /** Waits until the main thread runs messages at top level or in a nested loop while a dialog shows, and the screen
   *  stayed the same for `quiet` ms (at most settleMax ms). */
  public void settle() {
    long end = System.currentTimeMillis() + settleMax, since = 0;
    String last = null;
    while (System.currentTimeMillis() < end) {
      long t0 = System.currentTimeMillis();
      String s = onMain(() -> nested() && dialogs().isEmpty() ? null : text(null));
      long t1 = System.currentTimeMillis();
      if (s == null || !s.equals(last) || t1 - t0 > 100) { last = s; since = t1; }
      else if (t1 - since >= quiet) return;
      sleep(20);
    }
  }

  /** The screen as text: title, visible views in order (list rows, spinner choices), dialogs, toast, another app's
   *  activities opened since the last call, menu items. */
  public String screen() { return onMain(() -> { String s = text(null); opensShown = opens.size(); return s; }); }

  /** Sends what Android sends when the card is put in (ACTION_MEDIA_MOUNTED) or taken out (ACTION_MEDIA_REMOVED), on
   *  the card's file: URI, and waits until the app settles. */
  public void card(boolean in) {
    act(() -> app.sendBroadcast(new Intent(in ? Intent.ACTION_MEDIA_MOUNTED : Intent.ACTION_MEDIA_REMOVED, CARD)));
  }

  /** Waits up to ms for text to show; true when it did. */
  public boolean waitFor(String text, long ms) {
    for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; sleep(100))
      if (screen().contains(text)) return true;
    return screen().contains(text);
  }

  /** Taps what shows this text (the first exact match, else the first one containing it), waiting up to tapWait ms
   *  for it: on the top dialog a button, list row or view; else a list row, spinner choice, field, view with a
   *  clickable parent (or itself), options-menu item. */
  public void tap(String text) {
    String x = text.trim().toLowerCase();
    boolean[] miss = {true};
    for (long end = System.currentTimeMillis() + tapWait; miss[0]; ) {
      boolean last = System.currentTimeMillis() >= end; // one more look after a long settle
      act(() -> {
        List<Object[]> t = new ArrayList<>();
        text(t);
        Runnable r = null;
        for (Object[] o : t) if (r == null && ((String) o[0]).trim().toLowerCase().equals(x)) r = (Runnable) o[1];
        for (Object[] o : t) if (r == null && ((String) o[0]).toLowerCase().contains(x)) r = (Runnable) o[1];
        miss[0] = r == null;
        if (r != null) r.run();
      });
      if (miss[0] && last) throw new AssertionError("nothing tappable shows \"" + text + "\" on the screen:\n" + screen());
    }
  }

  /** Taps the screen at pixel x, y of the activity's window (e.g. a drawn panel without text). */
  public void tapAt(float x, float y) {
    act(() -> {
      long t = SystemClock.uptimeMillis();
      top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    });
  }

  /** Types text into the field last tapped (else the focused or first field), replacing its text. */
  public void type(String text) {
    act(() -> {
      EditText e = focus != null && focus.isAttachedToWindow() ? focus : null;
      List<Dialog> d = dialogs();
      Window w = d.isEmpty() ? top().getWindow() : d.get(d.size() - 1).getWindow(); // the top dialog's, if one shows
      if (e == null && w.getCurrentFocus() instanceof EditText) e = (EditText) w.getCurrentFocus();
      if (e == null) e = field(w.getDecorView());
      if (e == null) throw new AssertionError("no text field on the screen");
      e.setText(text);
    });
  }

  static EditText field(View v) {
    EditText e = v instanceof EditText && v.getVisibility() == View.VISIBLE ? (EditText) v : null;
    for (int i = 0; e == null && v instanceof ViewGroup && v.getVisibility() == View.VISIBLE && i < ((ViewGroup) v).getChildCount(); i++) e = field(((ViewGroup) v).getChildAt(i));
    return e;
  }

  /** Presses Back: on the top dialog as Android does (it cancels a cancelable one), else through the activity's
   *  key handling (onKeyDown / onKeyUp KEYCODE_BACK). */
  public void back() {
    act(() -> {
      List<Dialog> d = dialogs();
      if (!d.isEmpty()) { d.get(d.size() - 1).onBackPressed(); return; }
      if (top() == null) return;
      long t = SystemClock.uptimeMillis();
      top().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
      top().dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    });
  }

  /** The titles of the top activity's options-menu items. */
  public List<String> menu() {
    List<String> l = new ArrayList<>();
    MenuBuilder m = onMain(() -> menu(top()));
    if (m != null) for (MenuItem i : onMain(m::getVisibleItems)) l.add(String.valueOf(i.getTitle()));
    return l;
  }

  /** Saves the screen as a PNG file: the top activity (over the ones it lets show through) and its dialogs. */
  public void shot(File png) {
    onMain(() -> {
      int k = stack.size() - 1;
      while (k > 0 && stack.get(k).c.get().getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false)) k--;
      View d = stack.get(k).c.get().getWindow().getDecorView();
      Bitmap b = Bitmap.createBitmap(Math.max(1, d.getWidth()), Math.max(1, d.getHeight()), Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(b);
      for (int j = k; j < stack.size(); j++) draw(c, stack.get(j).c.get().getWindow());
      for (Dialog g : dialogs()) draw(c, g.getWindow());
      try (FileOutputStream o = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
      return null;
    });
  }

  /** Draws a window centred on the screen, dimming what is behind it when the window asks for that. */
  static void draw(Canvas c, Window w) {
    View v = w.getDecorView();
    if ((w.getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (w.getAttributes().dimAmount * 255), 0, 0, 0));
    c.save();
    c.translate((c.getWidth() - v.getWidth()) / 2f, (c.getHeight() - v.getHeight()) / 2f);
    v.draw(c);
    c.restore();
  }

  // ---- main thread ----

  Activity top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get(); }

  /** True when this message runs inside another one (a nested loop: a modal wait, a sleep, an activity start). */
  static boolean nested() {
    int n = 0;
    for (StackTraceElement e : Thread.currentThread().getStackTrace())
      if (e.getMethodName().equals("dispatchMessage") && e.getClassName().equals("android.os.Handler")) n++;
    return n > 1;
  }

  /** The showing dialogs of the top activity (or of no activity), the top one last. */
  List<Dialog> dialogs() {
    List<Dialog> l = new ArrayList<>();
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      Context c = d.getContext();
      while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
      if (d.isShowing() && (!(c instanceof Activity) || c == top())) l.add(d);
    }
    return l;
  }

  /** The options menu as the activity builds it; its items' taps go to their listeners, else onOptionsItemSelected. */
  static MenuBuilder menu(Activity a) {
    if (a == null) return null;
    MenuBuilder m = new MenuBuilder(a);
    m.setCallback(new MenuBuilder.Callback() {
      public boolean onMenuItemSelected(MenuBuilder mb, MenuItem i) { return a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, i); }
      public void onMenuModeChange(MenuBuilder mb) { }
    });
    return a.onCreateOptionsMenu(m) && a.onPrepareOptionsMenu(m) ? m : null;
  }

  /** Builds the screen text; with taps != null it also collects {label, action} of what can be tapped. */
  String text(List<Object[]> taps) {
    Activity a = top();
    if (a == null) return "(the app has ended)\n";
    StringBuilder s = new StringBuilder("== ").append(a.getTitle()).append('\n');
    List<Dialog> d = dialogs();
    walk(a.findViewById(android.R.id.content), s, d.isEmpty() ? taps : null);
    for (int i = 0; i < d.size(); i++) {
      s.append("-- dialog\n");
      walk(d.get(i).getWindow().getDecorView(), s, i == d.size() - 1 ? taps : null);
    }
    if (!toasts.isEmpty() && SystemClock.uptimeMillis() - toastTime < 3500) s.append("(toast) ").append(toasts.get(toasts.size() - 1)).append('\n');
    for (int i = opensShown; i < opens.size(); i++) s.append("(opens) ").append(opens.get(i)).append('\n');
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
        String o = String.valueOf(sp.getItemAtPosition(i));
        s.append(i == 0 ? "  " : " / ").append(o);
        if (taps != null) taps.add(new Object[] {o, (Runnable) () -> sp.setSelection(p)});
      }
      s.append('\n');
    } else if (v instanceof AdapterView) {
      AdapterView<?> av = (AdapterView<?>) v;
      Adapter ad = av.getAdapter();
      for (int i = 0; ad != null && i < ad.getCount(); i++) {
        int p = i;
        View row = av.getChildAt(i - av.getFirstVisiblePosition());
        View r = row != null ? row : ad.getView(i, null, av);
        StringBuilder t = new StringBuilder();
        rowText(r, t);
        s.append(" > ").append(t).append('\n');
        if (taps != null) taps.add(new Object[] {t.toString(), (Runnable) () -> av.performItemClick(r, p, ad.getItemId(p))});
      }
    } else if (v instanceof EditText) {
      EditText e = (EditText) v;
      String h = e.getText().length() == 0 && e.getHint() != null ? e.getHint().toString() : e.getText().toString();
      s.append('{').append(h).append("}\n");
      if (taps != null) taps.add(new Object[] {h, (Runnable) () -> { focus = e; e.requestFocus(); }});
    } else if (v instanceof TextView) {
      String x = String.valueOf(((TextView) v).getText());
      if (x.isEmpty()) return;
      if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ").append(x).append('\n');
      else if (v instanceof Button) s.append('[').append(x).append("]\n");
      else s.append(x).append('\n');
      View c = clickable(v);
      if (taps != null && c != null) taps.add(new Object[] {x, (Runnable) c::performClick});
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), s, taps);
    }
  }

  static void rowText(View v, StringBuilder r) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) r.append(r.length() > 0 ? " | " : "").append(((TextView) v).getText());
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) rowText(((ViewGroup) v).getChildAt(i), r);
  }

  /** The view a finger on v clicks: v or its nearest clickable parent (null: a tap there does nothing). */
  static View clickable(View v) {
    while (v != null && !v.isClickable() && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
    return v;
  }
}
