/*
 * Places an AWT window on the screen, either centered or at a point given as percentage strings of
 * the screen size. Each public method computes a GuiPosition from the screen size and the window's
 * current size, then applies it. The window must already be sized: a zero or negative width or
 * height is logged and thrown as IllegalArgumentException.
 */
package obnotor.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.lang.ObnotorNumber;
import obnotor.web.log4j.ObnotorLogger;

public class Location {
	private final static ObnotorLogger obnotorLogger = Obnotor.getLogger(Location.class);
	/**
	 * 依據螢幕中心點設置座標點
	 * @param window
	 */
	public static void setCenter (Window window) {
		GuiPosition coordinate = centerPosition(window);
		window.setLocation(coordinate.getLeft(), coordinate.getTop());
	}
	/**
	 * BASE ON SCREEN 座標點 設置
	 * @param window
	 * @param width
	 * @param height
	 */
	public static void setLocation (Window window,String width,String height) {
		GuiPosition coordinate = percentPosition(window,width,height);
		window.setLocation(coordinate.getLeft(), coordinate.getTop());
	}
	/**
	 * <p>算出視窗需放在螢幕中間的位置</p>
	 * @param window
	 * @return GuiPosition 置中座標
	 */
	private static GuiPosition centerPosition (Window window) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension objectSize = window.getSize();
		if(objectSize.width<=0) {
			obnotorLogger.error(ObnotorException.detailMessage("未能正確設置圖形視窗寬度",String.valueOf(objectSize.width)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("未能正確設置圖形視窗寬度",String.valueOf(objectSize.width)));
		}
		if(objectSize.height<=0) {
			obnotorLogger.error(ObnotorException.detailMessage("未能正確設置圖形視窗高度",String.valueOf(objectSize.height)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("未能正確設置圖形視窗高度",String.valueOf(objectSize.height)));
		}
		// Clamping to the screen size makes a window larger than the screen start at 0 instead of
		// a negative offset.
		objectSize.height = objectSize.height>screenSize.height?screenSize.height:objectSize.height;
		objectSize.width = objectSize.width>screenSize.width?screenSize.width:objectSize.width;
		// Half the free space on each axis, by right shift; e.g. screen 1920 wide and window 800
		// gives (1920-800)>>1 = 560.
		return new GuiPosition ((screenSize.width-objectSize.width)>>1,(screenSize.height-objectSize.height)>>1 );
	}
	/**
	 * <p>算出視窗依據螢幕百分比所需放在的位置</p>
	 * @param window
	 * @param percentWidth 百分比字串
	 * @param percentHeight 百分比字串
	 * @return GuiPosition 依據 PercentHeight PercentWidth 算出座標
	 */
	private static GuiPosition percentPosition (Window window,String percentWidth,String percentHeight) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension objectSize = window.getSize();
		if(objectSize.width<=0) {
			obnotorLogger.error(ObnotorException.detailMessage("未能正確設置圖形視窗寬度",String.valueOf(objectSize.width)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("未能正確設置圖形視窗寬度",String.valueOf(objectSize.width)));
		}
		if(objectSize.height<=0) {
			obnotorLogger.error(ObnotorException.detailMessage("未能正確設置圖形視窗高度",String.valueOf(objectSize.height)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("未能正確設置圖形視窗高度",String.valueOf(objectSize.height)));
		}
		double pw=0,ph=0;
		// The parsed values act as fractions of the screen size; if either string fails to parse,
		// both fall back to 0, so the window lands in the top-left corner instead of failing.
		try {
			pw = ObnotorNumber.parseFromPercentString(percentWidth).doubleValue();
			ph = ObnotorNumber.parseFromPercentString(percentHeight).doubleValue();
		} catch (RuntimeException re) {
			pw=0;
			ph=0;
			obnotorLogger.error(re.getLocalizedMessage(),re);
		}
		// The percentage point becomes the window's center; e.g. screen 1920, factor 0.5 and
		// window 800 give 960 - 400 = 560.
		double left = screenSize.width*pw - objectSize.getWidth()/2D;
		double top = screenSize.height*ph - objectSize.getHeight()/2D;
		// Keeps left between 0 and screen width minus half the window width, so at most half the
		// window can run past the right edge; with 1920 and 800 the upper bound is 1520.
		left = left<0?0:left>screenSize.width-(objectSize.width>>1)?screenSize.width-(objectSize.width>>1):left;
		top = top<0?0:top>screenSize.height-(objectSize.height>>1)?screenSize.height-(objectSize.height>>1):top;
		return new GuiPosition ((int)left,(int)top );
	}
}
