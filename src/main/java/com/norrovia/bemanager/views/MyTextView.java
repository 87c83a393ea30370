package com.norrovia.bemanager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.norrovia.bemanager.AppResources;
import com.norrovia.bemanager.BSManagerApp;

/**
 * Extensión de TextView para que pueda pillar los valores del XML y poner 
 * la fuente corresp. a cada caso.
 */
public class MyTextView extends TextView {

	/**
	 * Font file suffix; the attribute index selects the constant, so the order must match the XML
	 * enum.
	 */
	public enum FontExtension {
		TTF, OTF;
		@Override
		public String toString() {
			switch (this) {
			case OTF:
				return ".otf";
			case TTF:
			default:
				return ".ttf";
			}
		}
	};

	/**
	 * Style suffix inserted between font name and extension, giving names like
	 * fonts/name_bold.ttf.
	 */
	public enum FontStyle {
		NORMAL, BOLD, ITALIC;
		@Override
		public String toString() {
			switch (this) {
			case BOLD:
				return "_bold";
			case ITALIC:
				return "_italic";
			case NORMAL:
			default:
				return "_normal";
			}
		}
	};

	/**
	 * El nombre de la fuente.
	 */
	private String fontName;

	/**
	 * La extensión de la fuente. Por defecto, ttf.
	 */
	private String fontExtension;

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyleAttributes(attrs);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleAttributes(attrs);
	}

	public MyTextView(Context context) {
		super(context);
		readStyleAttributes(null);
	}

	public MyTextView(Context context, String fontName) {
		super(context);
		try {
			// A name with more than one dot leaves fontName and fontExtension null, so the asset
			// lookup fails and is only logged.
			if (fontName.contains(".")) {
                String[] splitFonName = fontName.split("\\.");
                if (splitFonName.length == 2) {
                    this.fontName = splitFonName[0];
                    this.fontExtension = "." + splitFonName[1];
                }
            } else {
                this.fontName = fontName;
                this.fontExtension = ".ttf";
            }
			Typeface myTypeface = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/" + this.fontName + this.fontExtension);
			setTypeface(myTypeface);
		} catch (Exception e) {
			Log.e("MyTextView", "EXCEPTION", e);
		}
	}

	/**
	 * Lee los atributos customizados.
	 */
	private void readStyleAttributes(AttributeSet attrs) {
		if (null != attrs) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					AppResources.Styleable.MyTextView);

			if (null != a) {
                //Acquire the fontName attribute
                fontName = a.getString(0);

                //No way, we've got a font
                if (null != fontName) {
                    //Now check for the extension
                    String ext = "0";
                    if (a.hasValue(2))
                        ext = a.getString(2);

					if (null != ext) {
						try {
							// A non-numeric or out-of-range index is caught and falls back to
							// ".ttf".
							ext = FontExtension.values()[Integer.valueOf(ext)]
									.toString();
						} catch (Exception e) {
							if (BSManagerApp.debuggable) {
                                Log.i("MyTextView", "Exception: ", e);
                            }
							ext = "";
						}
					} else
                        ext = "";
					//Once here, we know if the extension was found or not
					fontExtension = ext.isEmpty() ? ".ttf" : ext;

					//Now look for style
					String style = a.getString(1);

					if (null != style) {
						try {
							style = FontStyle.values()[Integer.valueOf(style)]
									.toString();
						} catch (Exception e) {
							if (BSManagerApp.debuggable) {
                                Log.i("MyTextView", "Exception: ", e);
                            }
							style = "";
						}
					} else
						style = "";

					//SO HERE we also know if a style was found. Fix it in case it is not.
					style = style.isEmpty() ? "_normal" : style;
					// With no font name attribute no typeface is set and the default font stays.
					setMyTypeFace(style);
				}
				// Recycled only when a font name exists; when there is none the array is not
				// returned to the pool.
				a.recycle();
			}
		}
	}

	public void setTextStyle(FontStyle style) {
		setMyTypeFace(style.toString());
	}

	/**
	 * A missing asset is logged and the current typeface is kept.
	 */
	private void setMyTypeFace(String style) {
		try {
			Typeface myTypeface = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/" + fontName + style + fontExtension);
			setTypeface(myTypeface);
		} catch (Exception e) {
			Log.e("MyTextView", "FONT EXCEPTION", e);
		}
	}

}
