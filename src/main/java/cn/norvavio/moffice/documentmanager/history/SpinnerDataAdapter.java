package cn.norvavio.moffice.documentmanager.history;

import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/** The adapter type the history gallery takes: a BaseAdapter usable as a SpinnerAdapter. */
public abstract class SpinnerDataAdapter extends BaseAdapter implements SpinnerAdapter {
}
