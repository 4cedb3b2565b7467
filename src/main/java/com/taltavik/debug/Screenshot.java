package com.taltavik.debug;

import c.a.a.g_2;
import c.a.a.s.k;
import c.a.a.s.l;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Screenshot implements Runnable{

	public k pixmap;
	public String path;


	public Screenshot(String path){
		this.path = path;
	}

	public void captureRegion(int x, int y, int width, int height, float scale){

		// GL_PACK_ALIGNMENT = 1
		g_2.g.glPixelStorei(3333, 1);

		pixmap = new k(width, height, k.c_2.RGBA8888);
		ByteBuffer pixels = pixmap.o();
		// GL_RGBA, GL_UNSIGNED_BYTE
		g_2.g.glReadPixels(x, y, width, height, 6408, 5121, pixels);

		int newWidth = (int) (width*scale);
		int newHeight = (int) (height*scale);
		k newPixmap = new k(newWidth, newHeight, k.c_2.RGBA8888);
		// Scales the captured image into a pixmap of width*scale by height*scale; a scale of 0.5
		// on 200x100 gives 100x50.
		newPixmap.a(pixmap, 0, 0, width, height , 0, 0, newWidth,  newHeight);
		pixmap.dispose();
		pixmap = newPixmap;
	}

	public void write(boolean flip){
		l.b_2 png = new l.b_2();
		png.b(flip);
		try {
			png.a(g_2.e.b(path), pixmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The pixmap is disposed even if writing failed, so write can be called only once per
		// capture.
		pixmap.dispose();
		pixmap = null;
	}

	@Override
	public void run() {
		write(false);
	}
}
