package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * The spreadsheet screen's event bus: listeners register for an event and are called, on the main
 * thread, with the arguments the sender passes.
 */
public final class AppMessenger {
  public enum Event {
    Edit_start, Edit_end, Global_uil_notify, Search_Show, Search_Dismiss, Show_cellselect_mode,
    Dismiss_cellselect_mode, Fontsize_editing, Fontsize_exit_editing, Note_editing, Shape_editing,
    Note_exit_editing, Shape_exit_editing, Virgin_draw, Tabshost_focued, Edit_mode_start, Edit_mode_end,
    Print_show, Print_dismiss, FullScreen_show, FullScreen_dismiss, Paste_special_start, Paste_special_end,
    Chart_quicklayout_start, Chart_quicklayout_end, Table_style_pad_start, Table_style_pad_end,
    Hide_sheets_btn_click, TV_FullScreen_Show, Sheet_mode_change, Drag_fill_end, Modify_in_protbook,
    Sheet_rename_start, Sheet_rename_end, Note_editting_interupt, Shape_editing_interupt,
    Edit_layout_height_change, Object_adding, Filter_click, Modify_in_protsheet,
    /** A comment shown or hidden: mode (Integer), visible (Boolean), the NoteShape (optional). */
    Note_show_hide,
    /** GridNavigator: the part of the grid below the dashed line changed height (Integer); the grid scrolled to a cell. */
    Unreached_height_changed, EditText_to_auto_scroll
  }

  /** The events under the name 003's senders give them. */
  public static final class MessageType {
    public static final Event Object_adding = Event.Object_adding;
    public static final Event Filter_click = Event.Filter_click;
    public static final Event Modify_in_protsheet = Event.Modify_in_protsheet;
  }

  public interface Listener {
    void onEvent(Object[] args);
  }

  private static final AppMessenger INSTANCE = new AppMessenger();
  private final EnumMap<Event, List<Listener>> listeners = new EnumMap<Event, List<Listener>>(Event.class);
  private final Handler main = new Handler(Looper.getMainLooper());

  public static AppMessenger getInstance() { return INSTANCE; }

  public synchronized void register(Event event, Listener l) {
    List<Listener> list = listeners.get(event);
    if (list == null) listeners.put(event, list = new ArrayList<Listener>());
    if (!list.contains(l)) list.add(l);
  }

  public synchronized void unregister(Event event, Listener l) {
    List<Listener> list = listeners.get(event);
    if (list != null) list.remove(l);
  }

  public void sendMessage(Event event, Object[] args) { send(event, args); }

  public void post(Event event, Object... args) { send(event, args); }

  /** Calls the event's listeners at once on the main thread, else posts the calls there. */
  public void send(Event event, final Object... args) {
    final List<Listener> list;
    synchronized (this) {
      List<Listener> l = listeners.get(event);
      if (l == null) return;
      list = new ArrayList<Listener>(l);
    }
    Runnable r = new Runnable() {
      public void run() { for (Listener l : list) l.onEvent(args); }
    };
    if (Looper.myLooper() == Looper.getMainLooper()) r.run(); else main.post(r);
  }
}
