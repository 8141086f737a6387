/*
 * Colourful captcha servlet that keeps the base request flow and code drawing but swaps three
 * hooks: a random pale background with a black border, 150 single-pixel specks in a random
 * mid-tone, and a font chosen by code type.
 */
package obnotor.web.validate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ColorfulValidateCode extends ValidateCode{

	private static final long serialVersionUID = -5225180309691031985L;

	/**
	 * 初始化内容
	 */
	public void init() throws ServletException{
		super.init();
	}
	
	/**
	 * 获取到图片
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		super.service(request, response);
	}
	
	protected void drawRect(Graphics2D graphics,ValidateConfig config){
		//绘制背景
		graphics.setColor(getRandColor(200,250));
		graphics.fillRect(0, 0, config.getWidth(), config.getHeight());
		
		//绘制边框
		graphics.setColor(Color.black);
		graphics.drawRect(0, 0, config.getWidth()-1, config.getHeight()-1);
	}
	
	protected void drawLines(Graphics2D graphics,ValidateConfig config){
		Random random = new Random();
		// Each channel falls in 160..199, darker than the 200..249 background, so the specks stay
		// visible against it.
		graphics.setColor(getRandColor(160,200));
		for (int i = 0; i < 150; i++) {//绘制丝线
			int x = random.nextInt(config.getWidth());
			int y = random.nextInt(config.getHeight());
			// Start and end are the same point, so each stroke is one pixel.
			graphics.drawLine(x, y, x, y);
		}
	}
	
	protected Font getFont(ValidateConfig config){
		// Chinese codes need a font with CJK glyphs; the base drawCodes calls this only after it
		// has stored fontSize on the config.
		String fontName = config.getCodeType().equalsIgnoreCase(CHINESE)?"华文新魏":"Times New Roman";
		return new Font(fontName,Font.PLAIN,config.getFontSize());
	}
	
	public void destory(){
		super.destroy();
	}
}
