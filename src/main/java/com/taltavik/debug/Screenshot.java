/*
 * Reads a rectangle of the current GL framebuffer into an RGBA pixmap, rescales it and writes it
 * as a PNG to an external-storage path. captureRegion must run first, on the thread with the GL
 * context; run only writes the file.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Screenshot implements Runnable{

	public Pixmap pixmap;
	public String path;


	public Screenshot(String path){
		this.path = path;
	}

	public void captureRegion(int x, int y, int width, int height, float scale){

		// GL_PACK_ALIGNMENT = 1
		Gdx.gl.glPixelStorei(3333, 1);

		pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		ByteBuffer pixels = pixmap.getPixels();
		// GL_RGBA, GL_UNSIGNED_BYTE
		Gdx.gl.glReadPixels(x, y, width, height, 6408, 5121, pixels);

		// Scale 0.5 on a 200x100 region gives a 100x50 pixmap; the unscaled pixmap is disposed
		// after the copy.
		int newWidth = (int) (width*scale);
		int newHeight = (int) (height*scale);
		Pixmap newPixmap = new Pixmap(newWidth, newHeight, Pixmap.Format.RGBA8888);
		newPixmap.drawPixmap(pixmap, 0, 0, width, height , 0, 0, newWidth,  newHeight);
		pixmap.dispose();
		pixmap = newPixmap;
	}

	public void write(boolean flip){
		PixmapIO.PNG png = new PixmapIO.PNG();
		png.setFlipY(flip);
		try {
			png.write(Gdx.files.external(path), pixmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The pixmap is disposed even after an IOException, so each capture can be written only
		// once.
		pixmap.dispose();
		pixmap = null;
	}

	@Override
	public void run() {
		write(false);
	}
}
