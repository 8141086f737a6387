/*
 * Servlet that renders a random captcha as a JPEG and stores the code text in the session or a
 * cookie under the component name. Each request resolves a ValidateConfig, built from request
 * parameters when forOnce is true or else looked up in the static configMap by component name. It
 * then calls drawRect, drawLines and drawCodes in that order on one Graphics2D, and outputImage
 * stores the code and writes the image; subclasses override these hooks. configMap is static, so
 * every instance and PropertyManager share it; the first constructor seeds it with a default entry
 * and init adds one from servlet init parameters.
 */
package obnotor.web.validate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obnotor.character.CharacterConvertor;
import obnotor.character.UtilCharacter;
import obnotor.text.ObnotorRegExp;
import obnotor.web.InnerObject;

public class ValidateCode extends HttpServlet{
	private static final long serialVersionUID = 1257110720056466490L;
	
	///////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////    常量设置   ///////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 验证吗携带器
	 */
	public static final String SESSION = new String("session");
	/**
	 * Carrier names are compared ignoring case in putIntoCarrier; a carrier that is neither of
	 * these stores the code nowhere.
	 */
	public static final String COOKIE = new String("cookie");
	
	/**
	 * 验证码生成类型
	 */
	public static final String NUMBER = new String("number");
	/**
	 * setCodeType maps every accepted spelling onto one of these six objects, so the rest of the
	 * code compares only against them.
	 */
	public static final String LOWER_CASE_LETTER = new String("lowerLetter");
	public static final String UPPER_CASE_LETTER = new String("upperLetter");
	public static final String LETTER = new String("letter");
	public static final String MIX = new String("mix");
	public static final String CHINESE = new String("chinese");
	
	/**
	 * 几个默认值设置
	 */
	public static final String DEFAULT_COMPONET_NAME = new String("validateCode");
	/**
	 * These defaults back the no-argument ValidateConfig and replace null in every ValidateConfig
	 * getter and setter.
	 */
	public static final Integer DEFAULT_WIDTH_VALUE = 60;
	public static final Integer DEFAULT_HEIGHT_VALUE = 20;
	public static final Integer DEFAULT_CODE_COUNT = 4;
	public static final String DEFAULT_CODE_CARRIER = SESSION;
	public static final String DEFAULT_CODE_TYPE = NUMBER;
	/**
	 * 一次性验证码图片的宽高上限
	 */
	private static final Integer MAX_SIZE_VALUE = 1000;
	
	/**
	 * 缓存所有的validateCodeConfig
	 */
	protected static Map<String,ValidateConfig> configMap;
	
	///////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////    构造器与初始化    ///////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	public ValidateCode(){
		// The map is created and seeded with a default config under validateCode only by the first
		// constructor; later instances reuse it.
		if(configMap == null){
			configMap = new HashMap<String,ValidateConfig>();
			/**
			 * 设置到默认的内容
			 */
			configMap.put(DEFAULT_COMPONET_NAME, new ValidateConfig());
		}
	}
	
	public static Map<String, ValidateConfig> getConfigMap() {
		return configMap;
	}

	/**
	 * The given map replaces the shared one for every instance and for PropertyManager.
	 */
	public static void setConfigMap(Map<String, ValidateConfig> configMap) {
		ValidateCode.configMap = configMap;
	}
	
	public void init() throws ServletException{
		/**
		 * 从xml文件里加载验证码的配置信息
		 */
		if(getServletConfig().getInitParameter("componentName") == null) return;
		ValidateConfig config = new ValidateConfig();
		config.setComponentName(getServletConfig().getInitParameter("componentName"));
		// Each optional parameter overrides its default only when present and non-empty; a
		// non-numeric width, height or codeCount throws NumberFormatException from init.
		if(getServletConfig().getInitParameter("width") != null && !getServletConfig().getInitParameter("width").isEmpty())config.setWidth(Integer.valueOf(getServletConfig().getInitParameter("width")));
		if(getServletConfig().getInitParameter("height") != null && !getServletConfig().getInitParameter("height").isEmpty())config.setHeight(Integer.valueOf(getServletConfig().getInitParameter("height")));
		if(getServletConfig().getInitParameter("codeCount") != null && !getServletConfig().getInitParameter("codeCount").isEmpty())config.setCodeCount(Integer.valueOf(getServletConfig().getInitParameter("codeCount")));
		if(getServletConfig().getInitParameter("codeType") != null && !getServletConfig().getInitParameter("codeType").isEmpty())config.setCodeType(getServletConfig().getInitParameter("codeType"));
		if(getServletConfig().getInitParameter("codeCarrier") != null && !getServletConfig().getInitParameter("codeCarrier").isEmpty())config.setCodeCarrier(getServletConfig().getInitParameter("codeCarrier"));
		
		// A name already in the map, such as one loaded by PropertyManager or the default, is
		// replaced by this config.
		configMap.put(getServletConfig().getInitParameter("componentName"), config);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////    核心方法    ///////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 获取到图片
	 */
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		ValidateConfig config = null;
		// For forOnce requests this name also becomes the session attribute or cookie name that
		// the code is stored under.
		String componentName = (request.getParameter("componentName")==null?DEFAULT_COMPONET_NAME:request.getParameter("componentName"));
		// A forOnce config is built for this request only and is never put in configMap.
		if(request.getParameter("forOnce")!=null&&Boolean.parseBoolean((request.getParameter("forOnce")))){
			// Width and height are capped at 1000, so width=5000 draws a 1000-pixel image;
			// codeCount has no cap.
			Integer width = Math.min(request.getParameter("width")==null?DEFAULT_WIDTH_VALUE:Integer.valueOf(request.getParameter("width")), MAX_SIZE_VALUE);
			Integer height = Math.min(request.getParameter("height")==null?DEFAULT_HEIGHT_VALUE:Integer.valueOf(request.getParameter("height")), MAX_SIZE_VALUE);
			Integer codeCount = request.getParameter("codeCount")==null?DEFAULT_CODE_COUNT:Integer.valueOf(request.getParameter("codeCount"));
			String codeType = request.getParameter("codeType")==null?DEFAULT_CODE_TYPE:request.getParameter("codeType");
			String codeCarrier = request.getParameter("codeCarrier")==null?DEFAULT_CODE_CARRIER:request.getParameter("codeCarrier");
			config = new ValidateConfig(width,height,codeCount,codeCarrier,componentName,codeType);
		}else{
			// An unknown name falls back to a fresh default config: 60x20, four digits, stored in
			// the session under validateCode.
			config = configMap.get(componentName)==null?new ValidateConfig():configMap.get(componentName);
		}
		
		/**
		 * 建立图片
		 */
		BufferedImage buffImg = new BufferedImage(config.getWidth(), config.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		// The hooks run in this order because the background fill must come before the noise and
		// the code, and drawCodes disposes the graphics when it finishes.
		Graphics2D graphics = buffImg.createGraphics();
		
		drawRect(graphics,config);
		drawLines(graphics, config);
		String randomCode = drawCodes(graphics,config);
		outputImage(request, response,buffImg,config,randomCode);
	}
	
	/**
	 * 生成随机验证码
	 * @return 随机验证码
	 */
	protected String generateRandomCode(ValidateConfig config){
		StringBuilder randomCodeBuilder = new StringBuilder();
		// The code characters come from SecureRandom, while the noise and colours use plain
		// Random.
		Random random = new SecureRandom(); 
		String codeChars;
		String codeType = config.getCodeType();
		// Each type selects a character pool from UtilCharacter; setCodeType only ever stores one
		// of the six type constants, so the final else serves NUMBER.
		if(codeType.equalsIgnoreCase(CHINESE)){
			codeChars = UtilCharacter.getFullChineseLetter();
		}else if(codeType.equalsIgnoreCase(LOWER_CASE_LETTER)){
			codeChars = UtilCharacter.getLowerCaseLetter();
		}else if(codeType.equalsIgnoreCase(UPPER_CASE_LETTER)){
			codeChars = UtilCharacter.getUpperCaseLetter();
		}else if(codeType.equalsIgnoreCase(LETTER)){
			codeChars = UtilCharacter.getLowerCaseLetter()+UtilCharacter.getUpperCaseLetter();
		}else if(codeType.equalsIgnoreCase(MIX)){
			codeChars = UtilCharacter.getLowerCaseLetter()+UtilCharacter.getUpperCaseLetter()+UtilCharacter.getNumeric();
		}else{
			codeChars = UtilCharacter.getNumeric();
		}
		// Each of the codeCount characters is picked independently, so repeats are possible, and a
		// codeCount of 0 yields an empty code.
		for(int i=0;i<config.getCodeCount();i++){
			randomCodeBuilder.append(codeChars.charAt(random.nextInt(codeChars.length())));
		}
		return randomCodeBuilder.toString();
	}
	/**
	 * 绘制边框内容
	 */
	protected void drawRect(Graphics2D graphics,ValidateConfig config){
		//绘制背景
		graphics.setColor(Color.WHITE);
		// The background covers the full image before any other drawing.
		graphics.fillRect(0, 0, config.getWidth(), config.getHeight());
		
		//绘制边框
		graphics.setColor(Color.black);
		// The border is drawn at width-1 and height-1 because drawRect outlines one pixel beyond
		// its given size.
		graphics.drawRect(0, 0, config.getWidth()-1, config.getHeight()-1);
	}
	
	/**
	 * 绘制干扰线
	 */
	protected void drawLines(Graphics2D graphics,ValidateConfig config){
		graphics.setColor(Color.BLACK);//黑色
		Random random = new Random();//获取到随机数对象
		// Fifty short strokes start at random points and reach 0..11 pixels right and down; parts
		// past the image edge are clipped.
		for (int i = 0; i < 50; i++) {//绘制丝线
			int x_begin = random.nextInt(config.getWidth());
			int y_begin = random.nextInt(config.getHeight());
			int x_end = random.nextInt(12);
			int y_end = random.nextInt(12);
			graphics.drawLine(x_begin, y_begin, x_begin + x_end, y_begin + y_end);
		}
	}
	
	/**
	 * 绘制验证码
	 */
	protected String drawCodes(Graphics2D graphics,ValidateConfig config){
		// The height, capped at 40, becomes the font size; for a stored config this write lands on
		// the shared configMap entry, and getFont and getFontWidth read it back.
		Integer fontSize = config.getHeight()>40?40:config.getHeight(); 
		config.setFontSize(fontSize);

		int fontWidth = getFontWidth(config);
				
		// With width 60, height 20 and four digits, fontSize is 20, fontWidth 10 and codeX
		// (60-40)>>1 = 10, so characters start at x 10, 20, 30 and 40; a four-character Chinese
		// code gets fontWidth 20 and codeX (60-80)>>1 = -10.
		int codeX = (config.getWidth()-fontWidth*config.getCodeCount())>>1;
		//若验证码为英文字母时的修正宽度
		if(config.getCodeType().equalsIgnoreCase(UPPER_CASE_LETTER)) codeX -= fontWidth>>1; 
		
		/**
		 * 生成一个验证码,生成验证码的数量固定
		 */
		int codeY = Math.round((float)(config.getHeight()*8)/(float)(10));
		// The baseline set above is 80% of the height, 16 for height 20, and getFont lets
		// subclasses choose the face.
		graphics.setFont(getFont(config));//设置验证码的字体和大小
		String randomCode = generateRandomCode(config);
		for (int i = 0; i < config.getCodeCount(); i++) {
			String strRand = String.valueOf(randomCode.charAt(i));
			// Each character gets its own colour with channels in 16..170.
			graphics.setColor(getRandColor(16,171));
			graphics.drawString(strRand, codeX+fontWidth * i, codeY);
		}
		// The graphics created in service are released here, so no hook may draw after drawCodes.
		graphics.dispose();
		return randomCode;
	}
	
	/**
	 * 设置到输出流
	 */
	protected static void outputImage(HttpServletRequest request, HttpServletResponse response,BufferedImage buffImg,ValidateConfig config,String randomCode)
			throws IOException {
		/**
		 * 将代码放进去
		 */
		putIntoCarrier(request,response,config,randomCode);
		
		/**
		 * 禁止图像缓存
		 */
		response.setHeader("Pragma", "no-cache");
		// These headers and an Expires of zero stop browsers and proxies from reusing an old
		// image, so every load shows a new code.
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/jpeg");
		
		/**
		 * 输出到输出流
		 */
		ServletOutputStream sos = response.getOutputStream();
		// The carrier and headers are set before the output stream is written, while the response
		// can still take them.
		ImageIO.write(buffImg, "jpeg", sos);
		sos.close();
	}
	
	/**
	 * 将验证码放到特定的地方
	 */
	protected static void putIntoCarrier(HttpServletRequest request,HttpServletResponse response,ValidateConfig config,String randomCode){
		InnerObject io = new InnerObject(request, response);
		String utf8Code = randomCode;
		// Chinese codes pass through CharacterConvertor.toUtf8Encode before becoming a cookie
		// value; session storage and other types keep the raw code.
		if(COOKIE.equalsIgnoreCase(config.getCodeCarrier())){
			if(CHINESE.equalsIgnoreCase(config.getCodeType())){
				utf8Code = CharacterConvertor.toUtf8Encode(utf8Code);
			}
			io.setCookie(config.getComponentName(), utf8Code,64);
		}else if(config.getCodeCarrier().equalsIgnoreCase(SESSION)){
			io.setSession(config.getComponentName(), utf8Code);
		}
	}
	
	/**
	 * 获取到随机颜色
	 * @param fc
	 * @param bc
	 * @return Color
	 */
	protected static Color getRandColor(int fc,int bc){//给定范围获得随机颜色
		// Each channel is fc plus a random offset below bc-fc, so (200,250) gives 200..249; both
		// bounds are capped at 255, and bc must exceed fc because nextInt throws on a bound of
		// zero or less.
		Random random = new Random();
		int nfc = fc>255?255:fc;
		int nbc = bc>255?255:bc;
		int r = nfc+random.nextInt(nbc - nfc);
		int g = nfc+random.nextInt(nbc - nfc);
		int b = nfc+random.nextInt(nbc - nfc);
		return new Color(r,g,b);
	}
	
	protected Font getFont(ValidateConfig config){
			return new Font("Fixedsys",Font.PLAIN,config.getFontSize());
	}
	
	protected static int getFontWidth(ValidateConfig config){
		// Chinese glyphs count as square, fontSize wide; any other type as half that, rounded, so
		// fontSize 15 gives round(7.5) = 8.
		return config.getCodeType().equalsIgnoreCase(CHINESE)
			?config.getFontSize():Math.round(config.getFontSize()/2.0F);
	}
	/**
	 * 销毁内容
	 */
	public void destory(){
		super.destroy();
	}
	
	/**
	 * 验证码的配置信息
	 */
	public class ValidateConfig implements Serializable{
		private static final long serialVersionUID = 3896870759731688379L;
		
		/**
		 * Every getter returns the matching default when its field is null and every setter turns
		 * null into that default; fontSize has no default and stays null until drawCodes sets it.
		 */
		private Integer width;
		private Integer height;
		private Integer codeCount;
		private String codeCarrier;
		private String componentName;
		private String codeType;
		private Integer fontSize;
		
		public Integer getFontSize() {
			return fontSize;
		}

		public void setFontSize(Integer fontSize) {
			this.fontSize = fontSize;
		}

		/**
		 * Filled through the setters, giving the same values as the constants: validateCode,
		 * 60x20, four digits, session.
		 */
		public ValidateConfig(){
			setCodeCarrier(DEFAULT_CODE_CARRIER);
			setCodeCount(DEFAULT_CODE_COUNT);
			setCodeType(DEFAULT_CODE_TYPE);
			setComponentName(DEFAULT_COMPONET_NAME);
			setHeight(DEFAULT_HEIGHT_VALUE);
			setWidth(DEFAULT_WIDTH_VALUE);
		}
		
		/**
		 * Each argument goes through its setter, so null arguments take defaults and codeType is
		 * normalised.
		 */
		public ValidateConfig(Integer width,Integer height,Integer codeCount,String codeCarrier,String componentName,String codeType){
			setWidth(width);
			setHeight(height);
			setCodeCount(codeCount);
			setCodeCarrier(codeCarrier);
			setComponentName(componentName);
			setCodeType(codeType);
		}
		
		public Integer getWidth() {
			return width==null?DEFAULT_WIDTH_VALUE:width;
		}
		public void setWidth(Integer width) {
			this.width = width==null?DEFAULT_WIDTH_VALUE:width;
		}
		public Integer getHeight() {
			return height==null?DEFAULT_HEIGHT_VALUE:height;
		}
		public void setHeight(Integer height) {
			this.height = height==null?DEFAULT_HEIGHT_VALUE:height;
		}
		public Integer getCodeCount() {
			return ((this.codeCount==null)?DEFAULT_CODE_COUNT:this.codeCount);
		}
		public void setCodeCount(Integer codeCount) {
			this.codeCount = codeCount==null?DEFAULT_CODE_COUNT:codeCount;
		}
		public String getCodeCarrier() {
			return codeCarrier==null?DEFAULT_CODE_CARRIER:codeCarrier;
		}
		public void setCodeCarrier(String codeCarrier) {
			this.codeCarrier = codeCarrier==null?DEFAULT_CODE_CARRIER:codeCarrier;
		}
		public String getComponentName() {
			return componentName==null?DEFAULT_COMPONET_NAME:componentName;
		}
		public void setComponentName(String componentName) {
			this.componentName = componentName==null?DEFAULT_COMPONET_NAME:componentName;
		}
		public String getCodeType() {
			return codeType==null?DEFAULT_CODE_TYPE:codeType;
		}
		public void setCodeType(String codeType) {
			// Exact type names are matched first, ignoring case; only then is the raw value tested
			// against the ObnotorRegExp patterns in the order below, and the first match decides.
			if(NUMBER.equalsIgnoreCase(codeType)){
				this.codeType = NUMBER;
			}else if(LOWER_CASE_LETTER.equalsIgnoreCase(codeType)){
				this.codeType = LOWER_CASE_LETTER;
			}else if(UPPER_CASE_LETTER.equalsIgnoreCase(codeType)){
				this.codeType = UPPER_CASE_LETTER;
			}else if(LETTER.equalsIgnoreCase(codeType)){
				this.codeType = LETTER;
			}else if(MIX.equalsIgnoreCase(codeType)){
				this.codeType = MIX;
			}else if(CHINESE.equalsIgnoreCase(codeType)){
				this.codeType = CHINESE;
			}else if(codeType!=null&&codeType.matches(ObnotorRegExp.getIntegerRegexp())){
				this.codeType = NUMBER;
			}else if(codeType!=null&&codeType.matches(ObnotorRegExp.getLowerLetterRegexp())){
				this.codeType = LOWER_CASE_LETTER;
			}else if(codeType!=null&&codeType.matches(ObnotorRegExp.getUpwardLetterRegexp())){
				this.codeType = UPPER_CASE_LETTER;
			}else if(codeType!=null&&codeType.matches(ObnotorRegExp.getLetterRegexp())){
				this.codeType = LETTER;
			}else if(codeType!=null&&codeType.matches(ObnotorRegExp.getLetterNumberRegexp())){
				this.codeType = MIX;
			}else if(codeType!=null&&codeType.matches(ObnotorRegExp.getChineseCharacterRegexp())
					||CharacterConvertor.convertSting(codeType).matches(ObnotorRegExp.getChineseCharacterRegexp())){
				// This branch matches the Chinese pattern on the value itself or on
				// CharacterConvertor.convertSting of it; the convertSting test runs even when
				// codeType is null, because && binds tighter than ||.
				this.codeType = CHINESE;
			}else{
				// Input that no test matches becomes NUMBER.
				this.codeType = DEFAULT_CODE_TYPE;
			}
		}
	}
}
