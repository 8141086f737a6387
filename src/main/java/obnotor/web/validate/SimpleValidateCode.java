/*
 * Plain captcha servlet that keeps the base white background and border, scatters 100 black
 * single-pixel specks, and draws the whole code as one string in one colour rather than one colour
 * per character.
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

/**
 * 简单的验证码生成
 */
public class SimpleValidateCode extends ValidateCode{

	private static final long serialVersionUID = 5206615417141741981L;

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
	
	/**
	 * 绘制干扰点
	 */
	protected void drawLines(Graphics2D graphics,ValidateConfig config){
		graphics.setColor(Color.BLACK);//黑色
		Random random = new Random();//获取到随机数对象
		for (int iIndex = 0; iIndex < 100; iIndex++) {//绘制丝线
			int x = random.nextInt(config.getWidth());
			int y = random.nextInt(config.getHeight());
			graphics.drawLine(x, y, x, y);
		}
	}
	
	/**
	 * 绘制验证码
	 */
	protected String drawCodes(Graphics2D graphics,ValidateConfig config){
		String fontName = config.getCodeType().equalsIgnoreCase(CHINESE)?"华文新魏":"Times New Roman";
		// The height, capped at 40, becomes the font size; it is stored on the config because
		// getFontWidth reads it from there.
		Integer fontSize = config.getHeight()>40?40:config.getHeight(); 
		config.setFontSize(fontSize);
		
		int fontWidth = getFontWidth(config);
		
		// With width 60, height 20 and four digits, fontWidth is 10 and codeX is (60-40)>>1 = 10;
		// upper-case codes move half a character further left, to 5. The baseline codeY is 80% of
		// the height, 16 here.
		int codeX = (config.getWidth()-fontWidth*config.getCodeCount())>>1;
		//若验证码为英文字母时的修正宽度
		if(config.getCodeType().equalsIgnoreCase(UPPER_CASE_LETTER)) codeX -= fontWidth>>1; 
		
		/**
		 * 生成一个验证码,生成验证码的数量固定
		 */
		int codeY = Math.round((float)(config.getHeight()*8)/(float)(10));
		String randomCode = generateRandomCode(config);
		graphics.setFont(new Font(fontName,Font.PLAIN,fontSize));//设置验证码的字体和大小
		// The string takes the colour left by drawLines, black, and the font's own spacing, so
		// characters are not placed at fontWidth steps.
		graphics.drawString(randomCode,codeX, codeY);
		graphics.dispose();
		return randomCode;
	}
	
	public void destory(){
		super.destroy();
	}
}
