/*
 * Builds a full-screen white panel that shows one image centred in a border layout, shrinking the
 * image first when it is taller or wider than the panel.
 */
package net.pelletix.app;

import unnamed.BorderLayoutManager;
import unnamed.BoxElement;
import unnamed.Icon;
import unnamed.Screen;

/**
 * A splash screen showing an image, scaled down to fit the screen if needed.
 * 
 */
public final class SplashPanel extends Screen {
	public SplashPanel(Icon img) {
		super();
		boolean debug = false;
		this.setBorderVisible(debug); //displays a border if true
		
		setLayout(new BorderLayoutManager());
		getStyle().setPadding(0, 0, 0, 0);
		getStyle().setMargin(0, 0, 0, 0);
		getStyle().setBackgroundColor(0xFFFFFF);
		getStyle().setTransparency(255);
		
		if (img.getHeight() > getHeight() || img.getWidth() > getWidth()) {
			int x = getWidth();
			int y = getHeight();
			int imgx = img.getWidth();
			int imgy = img.getHeight();
			
			float ratioPane = (float)x/y;
			float ratioImg = (float)imgx/imgy;
			
			float scale;
			// Picks the scale from the tighter side, which keeps the aspect ratio: a 240x320 panel
			// and a 300x200 image give 0.75 < 1.5, so scale = 240/300 = 0.8 and the image becomes
			// 240x160.
			if (ratioPane>ratioImg) {
				scale = (float)y/imgy;
			} else {
				scale = (float)x/imgx;
			}
			img = img.scaled(new Float(scale*imgx).intValue(), new Float(scale*imgy).intValue());
		}
		BoxElement label = new BoxElement(img);
		label.getStyle().setPadding(0, 0, 0, 0);
		label.getStyle().setMargin(0, 0, 0, 0);
		label.setAlignment(4);
		add("Center", label);
	}
}
