/*
 * Contract for the slider drawn with indicator tabs: it reports its placement, sizes itself from a
 * tab width, supplies the view to draw and follows page scrolling.
 */
package mobi.galrifen.mvc.model.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {
	
	public static enum Gravity{
		TOP,		//上方，底部滑动
		TOP_FLOAT,	//上方，底部滑动，滑的过程中滑块扩大缩小
		
		BOTTOM,		//下方，底部滑动
		BOTTOM_FLOAT,//下方，底部滑动，滑的过程中滑块扩大缩小
		
		CENTENT,	//底部中央滑动
		CENTENT_BACKGROUND	//底部中央滑动块背景
		
		};
	
	public Gravity getGravity();
	
	/** 滚动条高度 */
	public int getHeight(int tabwidth);
	/** 滚动条宽度 */
	public int getWidth(int tabwidth);
	
	public View getSlideView();
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

}
