/*
 * Builds one horizontal row for a FileSystemXMLParser item: an arrow icon picked by the item's
 * type, then a vertical block with the item's name in bold and a label saying folder or file. The
 * row's view id is the item's id, so rows can be told apart by getId.
 */
package net.rendador.notifymdm.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.rendador.notifymdm.R;
import net.rendador.notifymdm.protocol.parsers.FileSystemXMLParser;

class CustomAdapterView extends LinearLayout
{

	public CustomAdapterView(Context context, FileSystemXMLParser.FileSystemItem f)
	{
		super(context);
		setId(f.getId());
		setOrientation(HORIZONTAL);
		// Padding and margins are raw pixels, while setTextSize(16) is in scaled pixels.
		setPadding(0, 6, 0, 6);
		
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.setMargins(6, 0, 6, 0);
		ImageView im = new ImageView(context);

		// type 2 is a folder
		if (f.getType() == FileSystemXMLParser.FileSystemItem.FILE_TYPE)
		{
			im.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_btn_down));
		}
		else if (f.getType() == FileSystemXMLParser.FileSystemItem.FOLDER_TYPE)
		{
			im.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_btn_up));
		}
		addView(im, lp1);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		LinearLayout vert = new LinearLayout(context);
		vert.setOrientation(LinearLayout.VERTICAL);
		vert.setGravity(Gravity.BOTTOM);
		
		TextView tv1 = new TextView(context);
		tv1.setTextSize(16);
		tv1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		tv1.setText(f.getName());
		vert.addView(tv1);
		
		TextView tv2 = new TextView(context);
		tv2.setTextSize(16);
		// Any type other than FOLDER_TYPE is labelled as a file.
		tv2.setText((f.getType() == FileSystemXMLParser.FileSystemItem.FOLDER_TYPE)?context.getResources().getString(R.string.LABEL_FOLDER):
			context.getResources().getString(R.string.LABEL_FILE));

		vert.addView(tv2);
		
		addView(vert, lp);
	}
}
