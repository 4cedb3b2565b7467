/*
 * Banner ad that can be shown, hidden and positioned; isShowing is a single static flag shared by
 * all banners.
 */
package com.taltavik.riextensions.admanager;

public abstract class BannerAd extends  Ad{

     public  static boolean isShowing = false;
     public BannerAdSpot spot=null;
     public abstract void  show() ;

     public abstract void hide() ;

     public abstract void setPosition(float x, float y);
}
