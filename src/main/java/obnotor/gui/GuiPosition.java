/*
 * A mutable, serializable pair of pixel coordinates, left and top, that Location computes and then
 * passes to Window.setLocation.
 */
package obnotor.gui;

import java.io.Serializable;

/**
 * 平台區域封裝用座標類別
 * 
 */
class GuiPosition implements Serializable {

	private static final long serialVersionUID = -3111682545228078557L;

	/**
	 * Leaves both coordinates at 0.
	 */
	protected GuiPosition () {
		
	}
	
	protected GuiPosition (int left,int top) {
		this.left = left;
		this.top = top;
	}
	
	
	protected int getTop() {
		return top;
	}
	protected void setTop(int top) {
		this.top = top;
	}
	protected int getLeft() {
		return left;
	}
	protected void setLeft(int left) {
		this.left = left;
	}
	/** 上原點 */
	private int top;
	/** 左原點 */
	private int left;
}
