package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the text and color styling for a control, read from JSON by parse() or copied from a
 * TextView by setFrom(), and pushes it onto views with apply().
 */
public class Styles
{
	static final String TAG = "STYLES";
	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	static final String UNDERLINE = "Single_Underline";
	
	// Default to textView's default font, unless those properties were set by other widgets (StyleSheet ...).
	Typeface _fontFace;
	// Default to textView's default style, unless those properties were set by other widgets (StyleSheet ...).	
	float _textPointSize;
	/**
	 * Unit passed to setTextSize: SP when the size comes from JSON, PX when it is copied from a
	 * TextView.
	 */
	int _textPointScale;
	/**
	 * One of the Typeface style constants; null means no style was requested, and apply() then
	 * clears any bold or italic.
	 */
	Integer _textStyle;
	
	/**
	 * Tri-state: null leaves the text alone, true adds an underline, false removes one already
	 * present.
	 */
	Boolean _underline;
	/**
	 * Zero means unset, and apply() then leaves the view's gravity as it is.
	 */
	int _gravity;
	
	// Defaults are the View textView's defaults.  No objects if they didn't exist.
	Drawable _bgColor;
	int _backgroundColor;
	/**
	 * True only when the JSON background had all three channels within 0..255, or when copied from
	 * a TextView.
	 */
	boolean _bgColorSet = false;
	
	ColorStateList _fgColor;
	int _foregroundColor;
	boolean _fgColorSet = false;
	/**
	 * Stays true until a parse reads "isDefault" as false or a TextView is copied.
	 */
	boolean _isDefault = true;

	/**
	 * Only Spannable text can carry an UnderlineSpan, so plain strings always report false.
	 */
	static boolean hasUnderline(CharSequence text)
	{
		final boolean ret;
		if (text instanceof Spannable)
		{
			final Spannable span= (Spannable) text;
			// Pass in a range large enough to cover the entire string but still be valid.
			final UnderlineSpan[] underlines= span.getSpans(0, span.length()-1, UnderlineSpan.class);
			ret= (underlines!=null && underlines.length>0);
		}
		else
		{
			ret= false;
		}
		return ret;
	}
	
	/**
	 * Returns null when the view has no typeface. When the typeface style is 0, fake styling on
	 * the paint is folded in: any non-zero skew adds ITALIC and fake bold adds BOLD. For example,
	 * skew -0.25 with fake bold gives 1 | 2 = BOLD_ITALIC.
	 */
	static Integer getStyle(TextView textView)
	{
		// Priority order:
		// 1 - Get style from Typeface
		// 2 - Check TextPaint to see if it has been set to fake bold or italic.
		final Integer typefaceStyle;
		{
			final Typeface typeface = textView.getTypeface();
			if (typeface == null)
			{
				typefaceStyle = null;
			}
			else
			{
				final int style = typeface.getStyle();
				if (style != 0)
				{
					typefaceStyle = style;
				}
				else
				{
					final TextPaint paint = textView.getPaint();
					if (paint == null)
					{
						typefaceStyle = style;
					}
					else
					{
						int fakeStyle = style;
						final float skew = paint.getTextSkewX();
						if (skew != 0f)
						{
							fakeStyle |= Typeface.ITALIC;
						}
						if (paint.isFakeBoldText())
						{
							fakeStyle |= Typeface.BOLD;
						}
						typefaceStyle = fakeStyle;
					}
				}
			}
		}
		return typefaceStyle;
	}
	
	/**
	 * Same test as getStyle(), reduced to whether any bold or italic is in effect.
	 */
	static boolean hasStyle(TextView textView)
	{
		// Priority order:
		// 1 - Check Typeface had style set.
		// 2 - Check TextPaint to see if it has been set to fake bold or italic.
		final boolean ret;
		{
			final Typeface typeface = textView.getTypeface();
			if (typeface == null)
			{
				ret = false;
			}
			else
			{
				final int style = typeface.getStyle();
				if (style != 0)
				{
					ret = true;
				}
				else
				{
					final TextPaint paint = textView.getPaint();
					final float skew = paint.getTextSkewX();
					if (skew != 0f)
					{
						ret = true;
					}
					else if (paint.isFakeBoldText())
					{
						ret = true;
					}
					else
					{
						ret = false;
					}
				}
			}
		}
		return ret;
	}

	public void apply(View view)
	{
		applyBackgroundColor(view);
	}
	
	/**
	 * Apply these Styles to the TextView
	 * @param textView the textView with which to set these properties.
	 */
	public void apply(TextView textView)
	{
		if (textView == null)
		{
			return;
		}

		// Set face and style
		{
			// If the typeface is NULL then we use the expected android default.
			//
			// This helps the controls to trump each other within the expected android paradigm:
			// StyleSheets are less granular and therefore, if they change the typeface
			// or the style and then that change is later overridden by an individual control 
			// like a text, then the control trumps the StyleSheet.
			// However, we also need to respect the fact that any of the attributes that
			// weren't set on the actual control can still get set by the StyleSheet, at which
			// point they again take effect because the control didn't explicitly undo it.
			if (_fontFace != null || _textStyle != null)
			{
				if (_fontFace != null && _textStyle != null)
				{
					textView.setTypeface(_fontFace, _textStyle.intValue());
				}
				else
				{
					if (_fontFace != null)
					{
						textView.setTypeface(_fontFace, Typeface.NORMAL);
					}
					else
					{
						// Somehow _textStyle will be non-null here.
						// Otherwise the first if would have failed.
						textView.setTypeface(null, _textStyle.intValue());
					}
				}
			}
			else
			{
				// Nothing was requested here, so an earlier bold or italic is undone. The reset
				// runs only when some style is present, which avoids a needless setTypeface.
				if (Styles.hasStyle(textView))
				{
					textView.setTypeface(null, Typeface.NORMAL);
				}
			}
		}
		
		// Set size
		{
			// Text size of zero is not a valid size, even if it were possible.
			// We'll use a non-error small value.
			if (Math.abs(_textPointSize) > .0000000001)
			{
				// A size of 0 means setPointSize found no value, so the view keeps its size.
				textView.setTextSize(_textPointScale, _textPointSize);
			}
		}
		
		// Add underline if needed.
		// If initially underlined then remove underline.
		// Note that the underline might have been turned on/off by the controller, so we need to 
		// check the textView state, not just the 'add underline' attribute.
		{
			if (_underline != null)
			{
				final CharSequence text = textView.getText();
				// Empty text is left untouched.
				if (text.length() > 0)
				{
					final boolean controlHasUnderline = hasUnderline(text);						
					if (_underline)
					{
						if (text instanceof Spannable)
						{
							Spannable span = (Spannable) text;
							span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
							textView.setText(span, TextView.BufferType.SPANNABLE);
						}
						else
						{
							// This label isn't a spannable string, so force it to be a spannable for
							// the underline.
							SpannableString span = new SpannableString(text);
							span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
							textView.setText(span, TextView.BufferType.SPANNABLE);
						}						
					}
					else if (controlHasUnderline)
					{
						// If this label is underlined by the controller and now
						// the group wants to take it back, then take it back.
						textView.setText(text.toString());
					}
				}
			}
		}
		
		// Set alignment
		if (_gravity != 0)
		{
			textView.setGravity(_gravity);
		}
		
		// Set colors
		textView.setBackgroundDrawable(getBackgroundColor());
		
		if (_fgColor == null)
		{
			// No foreground color was parsed, so fall back to black.
			textView.setTextColor(Color.BLACK);
		}
		else
		{
			textView.setTextColor(_fgColor);
		}
	}
	
	/**
	 * If the view already has a background, an opaque color is drawn over it at alpha 0x99
	 * (153/255, about 60%) so the original stays visible. For example, 0xff3366cc becomes
	 * 0x993366cc. With no background, the color is used as is. An unset color of 0 is fully
	 * transparent.
	 */
	private void applyBackgroundColor(View view)
	{
		// Layers the background color over the view's existing background, if any.
		Drawable[] newLayers = null; 
		Drawable wrapper = view.getBackground();
		if (wrapper != null) 
		{
			int backColor = _backgroundColor;
			// Alpha bits use most significant byte.
			if ((backColor & 0xff000000) == 0xff000000)
			{
				// Create a base opacity for a color display on top of a background color/drawable.
				backColor &= 0x00ffffff;
				backColor |= 0x99000000;				
			}
			Drawable colorCover = new ColorDrawable(backColor);
			Drawable[] layers = { wrapper, colorCover };
			newLayers = layers;
		}
		else
		{
			Drawable colorCover = new ColorDrawable(_backgroundColor);
			Drawable[] layers = { colorCover };
			newLayers = layers;
		}
		view.setBackgroundDrawable(new LayerDrawable(newLayers));
	}

	public Drawable getBackgroundColor()
	{
		if (_bgColor == null)
		{
			return null;
		}
		final Resources res = AgentryAndroidClient.getInstance().getResources();
		// Each call builds a new instance from the constant state, so views never share one
		// Drawable object.
		final Drawable newDrawable = _bgColor.getConstantState().newDrawable(res);
		return newDrawable;
	}
	
	public int getBackgroundColorAsInt()
	{
		return _backgroundColor;
	}
	
	public int getForegroundColorAsInt()
	{
		return _foregroundColor;
	}
	
	/**
	 * Assigns the JSON style properties from the string to the local members of this object.
	 * @param jsonString the JSON string. Expected to be of the form:
	 * {"properties" : {
	 *      "isDefault": ...,
	 *      "fontFace": ...,
	 *      "textStyle": ...,
	 *      "textPointSize": ...,
	 *      "textUnderline": ...,
	 *      "textAlignment": ...,
	 *      "ForegroundColor": {"Red": ..., "Green": ..., "Blue": ...},
	 *      "BackgroundColor": {"Red": ..., "Green": ..., "Blue": ...}
	 *      ... , and maybe others we don't care about. }
	 * }
	 * @return boolean true if the inline style was default or was in error and could not be parsed.
	 */
	public boolean parse(String jsonString)
	{
		// Reset first, so a string that fails to parse reports default.
		_isDefault = true;
		try
		{
			final JSONObject jsonProperties = new JSONObject(jsonString)
				.getJSONObject("properties");
			// A missing "isDefault" key throws here and the result stays true. An unknown font
			// face or text style throws out of setTypeface, is caught below, leaves the result
			// false, and skips the setters after it.
			_isDefault = jsonProperties.getBoolean("isDefault");
			if (!_isDefault)
			{
				setTypeface(jsonProperties);
				setPointSize(jsonProperties);
				setUnderline(jsonProperties);
				setGravity(jsonProperties);
				setColors(jsonProperties);
			}
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, e.getMessage(), e);
		}

		return _isDefault;
	}

	void setColors(JSONObject jsonProperties)
	{
		// Cleared first, so if either color object is missing, both colors stay unset rather than
		// keeping values from an earlier parse.
		_bgColor = null;
		_fgColor = null;
		_bgColorSet = false;
		_fgColorSet = false;
		
		try
		{
			MapColor foreground = new MapColor(jsonProperties.getJSONObject("ForegroundColor"));
			MapColor background = new MapColor(jsonProperties.getJSONObject("BackgroundColor"));
			// Foreground uses a half-alpha variant when the view is disabled.
			_fgColor = foreground.getColorStateListWithDisabled();
			_bgColor = background.getColorDrawable();
			_backgroundColor = background.getColor();
			_foregroundColor = foreground.getColor();
			_bgColorSet = background.isValid();
			_fgColorSet = foreground.isValid();
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, e.getMessage(), e);
		}
	}
	
	/**
	 * Takes the text size from the defaults object when this object has no text size
	 * and the defaults object has one.
	 * This allows parent containers to set defaults for their contents.
	 * @param defaults the Styles object providing default values.
	 */
	public void setDefaults(Styles defaults)
	{
		// Text size of zero is not a valid size, even if it were possible.
		// We'll use a non-error small value.
		if (Math.abs(_textPointSize) < .0000000001 && Math.abs(defaults._textPointSize) > .0000000001)
		{
			this._textPointSize = defaults._textPointSize;
			this._textPointScale = defaults._textPointScale;
		}
	}
	
	/**
	 * Copies field references. The Drawable and ColorStateList objects are shared with newStyles.
	 */
	public void setFrom(Styles newStyles)
	{
		this._fontFace = newStyles._fontFace;
		this._textPointSize = newStyles._textPointSize;
		this._textPointScale = newStyles._textPointScale;
		this._textStyle = newStyles._textStyle;
		this._underline = newStyles._underline;
		this._gravity = newStyles._gravity;
		this._bgColor = newStyles._bgColor;
		this._backgroundColor = newStyles._backgroundColor;
		this._bgColorSet = newStyles._bgColorSet;
		this._fgColor = newStyles._fgColor;
		this._foregroundColor = newStyles._foregroundColor;
		this._fgColorSet = newStyles._fgColorSet;
		this._isDefault = newStyles._isDefault;
	}
	
	/**
	 * Captures the view's current look as a non-default style. The int color fields are not
	 * updated here.
	 */
	public void setFrom(TextView textView)
	{
		{
			this._fontFace = textView.getTypeface();
			if (this._fontFace == null)
			{
				this._fontFace = Typeface.DEFAULT;
			}
		}
		{
			this._textPointSize = textView.getTextSize();
			// getTextSize() is already in pixels. Storing PX keeps apply() from scaling the size a
			// second time.
			this._textPointScale = TypedValue.COMPLEX_UNIT_PX;
		}
		this._textStyle = Styles.getStyle(textView);
		{
			final CharSequence text = textView.getText();
			this._underline = (hasUnderline(text));			
		}
		this._gravity = textView.getGravity();
		this._bgColor = textView.getBackground();
		this._bgColorSet = true;
		this._fgColor = textView.getTextColors();
		this._fgColorSet = true;
		this._isDefault = false;
	}

	void setGravity(JSONObject jsonProperties)
	{
		// 0 marks no alignment when the key is missing or its name is unknown.
		_gravity = 0;
		String coreTextAlignment = null;
		
		try
		{
			coreTextAlignment = jsonProperties.getString("textAlignment");
		}
		catch (JSONException e)
		{
			LOGGER.e(TAG, "No such mapping exists for \"textAlignment\"", e);
			coreTextAlignment = null;
		}

		if (coreTextAlignment != null)
		{
			final TextAlignment textAlignment = TextAlignment.getTextAlignment(coreTextAlignment);
			if (textAlignment == null)
			{
				LOGGER.w(TAG, "Could not find text alignment \"" + coreTextAlignment + "\"");
			}
			else
			{				
				_gravity = textAlignment.getGravity();
			}
		}
	}

	void setPointSize(JSONObject jsonProperties)
	{
		// Use 0 as the 'unset' value.
		_textPointSize = 0f;
		try
		{
			_textPointSize = (float) jsonProperties.getDouble("textPointSize");
			// The unit changes only when a size was read. JSON sizes are in scaled pixels.
			_textPointScale = TypedValue.COMPLEX_UNIT_SP;
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, e.getMessage(), e);
		}											
	}

	void setTypeface(JSONObject jsonProperties)
	{
		// A missing "fontFace" key throws before "textStyle" is read, so both values stay null.
		_fontFace = null;
		_textStyle = null;
		try
		{					
			{
				String coreFontFaceName = jsonProperties.getString("fontFace");
				if (coreFontFaceName != null)
				{
					FontFace fontFace = FontFace.getFont(coreFontFaceName);
					if (fontFace == null)
					{
						throw new NullPointerException("Could not find font face \"" + coreFontFaceName + "\"");
					}
					else
					{
						_fontFace = fontFace.getTypeface();
					}
				}
			}

			{
				String coreTextStyle = jsonProperties.getString("textStyle");
				if (coreTextStyle != null)
				{
					TextStyle textStyle = TextStyle.getTextStyle(coreTextStyle);
					if (textStyle == null)
					{
						throw new NullPointerException("Could not find text style \"" + coreTextStyle + "\"");
					}
					else
					{
						_textStyle = textStyle.getTextStyle();
					}
				}
			}
		}
		catch (JSONException e)
		{
			LOGGER.e(TAG, e.getMessage(), e);
		}
	}

	void setUnderline(JSONObject jsonProperties)
	{
		_underline = null;
		try
		{
			String stringUnderline = jsonProperties.getString("textUnderline");
			// Only the exact value "Single_Underline" turns underlining on; any other value turns
			// it off. A missing key leaves it null.
			if (stringUnderline.equals(UNDERLINE))
			{
				_underline = true;
			}
			else
			{
				_underline = false;
			}
		}
		catch (Exception e)
		{
			LOGGER.e(TAG, e.getMessage(),e);
		}								
	}
	
	/**
	 * Maps the JSON "textStyle" names to Typeface styles. Lookup is exact and case-sensitive, and
	 * returns null for unknown names.
	 */
	enum TextStyle
	{
		Default("Default", Typeface.NORMAL),
		Normal("Regular", Typeface.NORMAL),
		Bold("Bold", Typeface.BOLD),
		Italic("Italic", Typeface.ITALIC),
		BoldItalic("Bold_Italic", Typeface.BOLD_ITALIC),
		;
		
		private int _style;
		private String _name;

		static TextStyle getTextStyle(String name)
		{
			TextStyle ret = null;
			for (TextStyle textStyle: TextStyle.values())
			{
				if (textStyle.getName().equals(name))
				{
					ret = textStyle;
					break;
				}
			}
			return ret;
		}
		
		TextStyle(String name, int style)
		{
			_name = name; _style = style;
		}
		
		String getName()
		{
			return _name;
		}
		int getTextStyle()
		{
			return _style;
		}
	}
	
	/**
	 * Maps the JSON "textAlignment" names to Gravity flags. Default only centers vertically.
	 */
	enum TextAlignment
	{
		Default("Default", Gravity.CENTER_VERTICAL),
		Centered("Centered", Gravity.CENTER),
		LeftJustified("Left_Justified", Gravity.LEFT | Gravity.CENTER_VERTICAL),
		RightJustified("Right_Justified", Gravity.RIGHT | Gravity.CENTER_VERTICAL),
		;
		
		private String _coreName;
		private int _gravity;

		static TextAlignment getTextAlignment(String coreName)
		{
			TextAlignment ret = null;
			for (TextAlignment textAlignment: TextAlignment.values())
			{
				if (textAlignment.getCoreName().equals(coreName))
				{
					ret = textAlignment;
					break;
				}
			}
			return ret;
		}
		
		TextAlignment(String coreName, int gravity)
		{
			_coreName = coreName; _gravity = gravity;
		}
		
		int getGravity()
		{
			return _gravity;
		}
		
		String getCoreName()
		{
			return _coreName;
		}
	}
	
	/**
	 * Parses a {"Red","Green","Blue"} object. Any channel outside 0..255, or any missing channel,
	 * leaves color 0 and invalid. Valid colors are opaque, so even black is 0xff000000, never 0.
	 * The getters therefore treat 0 as "no color".
	 */
	class MapColor
	{
		private int _color = 0;
		private boolean _isValid;

		boolean isValid()
		{
			return _isValid;
		}
		
		MapColor(JSONObject jsonColor)
		{
			if (jsonColor == null)
			{
				return;
			}
			try
			{
				final int red = jsonColor.getInt("Red");
				final int green = jsonColor.getInt("Green");
				final int blue = jsonColor.getInt("Blue");
				if (red > 255 || red < 0 || green > 255 || green < 0 || blue > 255 || blue < 0)
				{
					_color = 0; _isValid = false;
				}
				else
				{
					_color = Color.rgb(red, green, blue);
					_isValid = true;
				}
			}
			catch (Exception e)
			{
				LOGGER.e(TAG, e.getMessage(), e);
			}	
		}

		int getColor()
		{
			return _color;
		}
		
		Drawable getColorDrawable()
		{
			if (_color == 0)
			{
				return null;
			}
			return new ColorDrawable(_color);
		}

		ColorStateList getColorStateListSimple()
		{
			if (_color == 0)
			{
				return null;
			}
			return ColorStateList.valueOf(_color);
		}
		
		ColorStateList getColorStateListWithDisabled()
		{
			if (_color == 0)
			{
				return null;
			}
			
			// Same RGB at alpha 128, for example 0xffff0000 becomes 0x80ff0000.
			int disabledColor = Color.argb(128, Color.red(_color), Color.green(_color), Color.blue(_color));

			// The disabled spec must come first: the first matching state set wins, and the empty
			// set matches every state.
			ColorStateList colorStateList = new ColorStateList(new int[][] { new int[] { -android.R.attr.state_enabled }, new int[] { } }, new int[] { disabledColor, _color });
			
			return colorStateList;
		}
	}
	
	enum FontFace
	{
		Default("Default", Typeface.DEFAULT),
		/**
		 * Arial and Tahoma both map to the platform sans-serif face.
		 */
		Arial("Arial", Typeface.SANS_SERIF),
		Tahoma("Tahoma", Typeface.SANS_SERIF),
		Courier("Courier_New", Typeface.MONOSPACE),
		Times("Times_New_Roman", Typeface.SERIF),
		;
	
		private String _coreName;
		private transient Typeface _typeface;
		
		static FontFace getFont(String coreName)
		{
			FontFace ret = null;
			for (FontFace fontFace: FontFace.values())
			{
				if (fontFace.getCoreName().equals(coreName))
				{
					ret = fontFace;
					break;
				}
			}			
			return ret;
		}
		
		FontFace(String coreName, Typeface typeface)
		{
			_coreName = coreName; _typeface = typeface;
		}
		
		String getCoreName()
		{
			return _coreName;
		}
		
		Typeface getTypeface()
		{
			return _typeface;
		}
	}	

	public boolean isBgColorSet()
	{
		return _bgColorSet;
	}
	
	public boolean isFgColorSet()
	{
		return _fgColorSet;
	}
	
	public Typeface getFontFace()
	{
		return _fontFace;
	}
	
	public float getTextPointSize()
	{
		return _textPointSize;
	}

	public boolean isDefaultStyle()
	{
		return _isDefault;
	}
	
	/**
	 * Creates a new Styles object from a JSON string.
	 * If the string is invalid, the object properties will be left with their defaults.
	 * @param jsonString the JSON string from which properties for the new object should be gotten.
	 * @return the new Styles object.
	 */
	public static Styles createFromJSON(String jsonString)
	{
		// For null or blank input, parse is skipped and the result reports default, with no
		// styling.
		Styles styles = new Styles();
		if (jsonString != null && jsonString.trim().isEmpty() == false)
		{
			styles.parse(jsonString);
		}
		return styles;
	}
}
