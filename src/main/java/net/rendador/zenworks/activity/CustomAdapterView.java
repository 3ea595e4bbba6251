/*
 * Builds one list row for a parsed file-system item: an icon on the left, then a vertical panel
 * holding the item's name in bold and a "Folder" or "File" label. The row takes the item's id as
 * its own view id.
 */
package net.rendador.zenworks.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.rendador.zenworks.R;
import net.rendador.zenworks.protocol.parsers.FileSystemXMLParser;

class CustomAdapterView extends LinearLayout
{
	public CustomAdapterView(Context context, FileSystemXMLParser.FileSystemItem item)
	{
		super(context);
		
		this.setId(item.getId());
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setPadding(0, 6, 0, 6);

		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageParams.setMargins(6, 0, 6, 0);
		ImageView ivLogo = new ImageView(context);		
		// Type 1 is a file, type 2 a folder
		if(item.getType() == 1)
			ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_btn_down));
		else if(item.getType() == 2)
			ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_btn_up));

		this.addView(ivLogo, imageParams);
		
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout PanelV = new LinearLayout(context);
		PanelV.setOrientation(LinearLayout.VERTICAL);
        PanelV.setGravity(Gravity.BOTTOM);
		
		TextView textName = new TextView(context);
		textName.setTextSize(16);
		textName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textName.setText(item.getName());
		PanelV.addView(textName);
		
		TextView textAddress = new TextView(context);
		textAddress.setTextSize(16);
		// Only type 2 reads "Folder"; any other value, including unknown ones, reads "File".
		textAddress.setText(item.getType() == 2 ? "Folder" : "File");
		PanelV.addView(textAddress);		 
		
		this.addView(PanelV, panelParams);
	}
}
