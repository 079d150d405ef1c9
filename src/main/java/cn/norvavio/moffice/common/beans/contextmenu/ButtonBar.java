/*
 * Builds a bar of buttons from a list of Items inside an inflated layout that holds a scroll view.
 * The constructor converts the default sizes from dp to pixels, then createButtons makes one
 * button per item with dividers between them. Each button takes its item's id, and each click
 * passes the pressed view to the listener set by setOnButtonItemClickListener, so the receiver
 * tells buttons apart by view id.
 */
package cn.norvavio.moffice.common.beans.contextmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.ThemeResources;
import cn.norvavio.moffice.common.beans.EditScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceScreen;

/**
 * 通用按钮管理器
 * 支持多个按钮,超过三个按钮则滚动显示
 * */
public class ButtonBar extends LinearLayout{
	
	private LinearLayout buttonLayout;
	private EditScrollView scrollView;
	
	private List<Item> items =new ArrayList<Item>();
	private View rootView;
	
	/**
	 * Height and minimum width start in dp and are turned into pixels once in the constructor; at
	 * density 2 they become 90 and 134.
	 */
	private int buttonHeight=45;
	private int buttonMinWidth=67;
	
	public static final class Item{
		String label;
		int id;
		
		public Item(String label,int id){
			this.label=label;
			this.id=id;
		}
	}
	
	public ButtonBar(Context context,List<Item> items){
		super(context);
		
		rootView=LayoutInflater.from(context).inflate(R.layout.writer_buttonbar, null);
		
		scrollView=(EditScrollView) rootView.findViewById(R.id.buttonbar_scrollView);
		buttonLayout=(LinearLayout) rootView.findViewById(R.id.buttonbar_layout);
		
		// Must be assigned before createButtons, which reads it; a null list would fail there at
		// size().
		this.items=items;
		
	
		buttonHeight=(int) (buttonHeight*DeviceScreen.getDisplayMetrics().density);
		buttonMinWidth=(int) (buttonMinWidth*DeviceScreen.getDisplayMetrics().density);
		
		createButtons();
		
		
		addView(rootView);
	}
	
	private void createButtons(){
		int size=items.size();
		
		for(int i=0;i<size;i++){
			//Button
			Button button=new Button(getContext());
			button.setText(items.get(i).label);
			button.setTextColor(Color.rgb(82, 90, 116));
			button.setTextSize(16);
			button.setBackgroundDrawable(ThemeResources.getInstance().getButtonBackground());
			
			// This one params object is shared by the button and its divider, so both get the
			// button height.
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, buttonHeight);
			button.setMinWidth(buttonMinWidth);
			button.setMinHeight(buttonHeight);
			
			button.setLayoutParams(layoutParams);
			
			
			//Divider
			ImageView dividerView=new ImageView(getContext());
			dividerView.setBackgroundDrawable(ThemeResources.getInstance().getDividerDrawable());
			layoutParams.width=LayoutParams.WRAP_CONTENT;
			dividerView.setLayoutParams(layoutParams);
			
			// Adds a divider before every button except the first, so three items give button,
			// divider, button, divider, button.
			if(i>0 && i<=size-1 ){
				buttonLayout.addView(dividerView);
			}
			buttonLayout.addView(button);
			
			
			
			
			button.setId(items.get(i).id);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemClickListener!=null)
						itemClickListener.onItemClick(v);
				}
			});
		}

	
  
		// More than three buttons fix the scroll view width to 235 dp, which is 470 pixels at
		// density 2; with three or fewer it keeps its layout width.
		if(size>3){
			scrollView.getLayoutParams().width = (int) (235*DeviceScreen.getDisplayMetrics().density); 
		}
	       
	}

	private ItemClickListener itemClickListener;
	public void setOnButtonItemClickListener(ItemClickListener listener){
		itemClickListener=listener;
	}
	
	
	
	

}
