// Stand-in for the runtime class anywheresoftware.b4a.objects.ListViewWrapper: a ListView with row templates.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;

import java.util.ArrayList;

/**
 * Rows are built from the templates each time the list draws them, so restyling a template
 * restyles the rows already added. Events: event_itemclick / event_itemlongclick(position, value).
 */
@SuppressWarnings("deprecation")
public class ListViewWrapper extends ViewWrapper<ListView> {
	private record Row(Object template, CharSequence line1, CharSequence line2, Bitmap bitmap, Object value) {
	}

	private final ArrayList<Row> rows = new ArrayList<Row>();
	private SingleLineLayout single;
	private TwoLinesAndBitmapLayout two;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position).value;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View old, ViewGroup parent) {
			Row r = rows.get(position);
			return r.template == single ? single.row(r.line1) : two.row(r.line1, r.line2, r.bitmap);
		}
	};

	@Override
	void innerInitialize(BA ba, String eventName, ListView view) {
		super.innerInitialize(ba, eventName, view);
		single = new SingleLineLayout(view.getContext());
		two = new TwoLinesAndBitmapLayout(view.getContext());
		view.setAdapter(adapter);
		view.setOnItemClickListener((p, v, position, id) -> ba.raiseEvent(view, event + "_itemclick", position, GetItem(position)));
		view.setOnItemLongClickListener((p, v, position, id) -> {
			ba.raiseEvent(view, event + "_itemlongclick", position, GetItem(position));
			return true;
		});
	}

	/** The row's value is the text itself. */
	public void AddSingleLine(CharSequence text) {
		AddSingleLine2(text, text);
	}

	public void AddSingleLine2(CharSequence text, Object value) {
		rows.add(new Row(single, text, null, null, value));
		adapter.notifyDataSetChanged();
	}

	public void AddTwoLinesAndBitmap2(CharSequence line1, CharSequence line2, Bitmap bitmap, Object value) {
		rows.add(new Row(two, line1, line2, bitmap, value));
		adapter.notifyDataSetChanged();
	}

	public void Clear() {
		rows.clear();
		adapter.notifyDataSetChanged();
	}

	public Object GetItem(int position) {
		return rows.get(position).value;
	}

	public int getSize() {
		return rows.size();
	}

	public void setFastScrollEnabled(boolean enabled) {
		getObject().setFastScrollEnabled(enabled);
	}

	public void setScrollingBackgroundColor(int color) {
		getObject().setCacheColorHint(color);
	}

	public SingleLineLayout getSingleLineLayout() {
		adapter.notifyDataSetChanged();
		return single;
	}

	public TwoLinesAndBitmapLayout getTwoLinesAndBitmap() {
		adapter.notifyDataSetChanged();
		return two;
	}

	/** A template view placed at (left, top) with the given size in a row. */
	private static <V extends View> V place(V v, int left, int top, int width, int height) {
		v.setLayoutParams(new android.widget.AbsoluteLayout.LayoutParams(width, height, left, top));
		return v;
	}

	private static android.widget.AbsoluteLayout.LayoutParams copy(View template) {
		android.widget.AbsoluteLayout.LayoutParams p = (android.widget.AbsoluteLayout.LayoutParams) template.getLayoutParams();
		return new android.widget.AbsoluteLayout.LayoutParams(p.width, p.height, p.x, p.y);
	}

	private static TextView copy(TextView template, CharSequence text) {
		TextView v = new TextView(template.getContext());
		v.setText(text);
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
		v.setTextColor(template.getTextColors());
		v.setTypeface(template.getTypeface());
		v.setGravity(template.getGravity());
		v.setLayoutParams(copy(template));
		return v;
	}

	private static BALayout row(Context c, int height) {
		BALayout row = new BALayout(c);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return row;
	}

	public static class SingleLineLayout {
		public LabelWrapper Label = new LabelWrapper();
		private int itemHeight = Common.DipToCurrent(50);

		SingleLineLayout(Context c) {
			Label.setObject(place(new TextView(c), Common.DipToCurrent(5), 0, -1, -1));
			Label.getObject().setGravity(android.view.Gravity.CENTER_VERTICAL);
		}

		public int getItemHeight() {
			return itemHeight;
		}

		public void setItemHeight(int height) {
			itemHeight = height;
		}

		View row(CharSequence text) {
			BALayout row = ListViewWrapper.row(Label.getObject().getContext(), itemHeight);
			row.addView(copy(Label.getObject(), text));
			return row;
		}
	}

	public static class TwoLinesAndBitmapLayout {
		public LabelWrapper Label = new LabelWrapper();
		public LabelWrapper SecondLabel = new LabelWrapper();
		public ImageViewWrapper ImageView = new ImageViewWrapper();
		/**
		 * Fixed at 60 dip with no setter, unlike the library's TwoLinesAndBitmapLayout, whose
		 * ItemHeight can be set.
		 */
		private final int itemHeight = Common.DipToCurrent(60);

		TwoLinesAndBitmapLayout(Context c) {
			int left = Common.DipToCurrent(55), half = itemHeight / 2;
			Label.setObject(place(new TextView(c), left, 0, -1, half));
			Label.getObject().setGravity(android.view.Gravity.BOTTOM);
			SecondLabel.setObject(place(new TextView(c), left, half, -1, half));
			SecondLabel.getObject().setGravity(android.view.Gravity.TOP);
			ImageView.setObject(place(new android.widget.ImageView(c), Common.DipToCurrent(5), Common.DipToCurrent(10),
					Common.DipToCurrent(40), Common.DipToCurrent(40)));
		}

		View row(CharSequence line1, CharSequence line2, Bitmap bitmap) {
			android.widget.ImageView image = new android.widget.ImageView(Label.getObject().getContext());
			image.setScaleType(ImageView.getObject().getScaleType());
			image.setImageBitmap(bitmap);
			image.setLayoutParams(copy(ImageView.getObject()));
			BALayout row = ListViewWrapper.row(image.getContext(), itemHeight);
			row.addView(image);
			row.addView(copy(Label.getObject(), line1));
			row.addView(copy(SecondLabel.getObject(), line2));
			return row;
		}
	}

	public static class ImageViewWrapper extends ViewWrapper<ImageView> {
		/** Gravity.FILL stretches the image; any other value fits it. */
		public void setGravity(int gravity) {
			getObject().setScaleType(gravity == android.view.Gravity.FILL ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
		}
	}
}
