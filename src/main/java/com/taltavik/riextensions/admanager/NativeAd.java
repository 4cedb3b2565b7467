/*
 * Native ad whose show and hide first record the state in AdManager and then call the subclass's
 * place or removeView. Unless overridden, isShown always returns false and deallocate does
 * nothing.
 */
package com.taltavik.riextensions.admanager;

public abstract class NativeAd extends Ad {
     public String placementId;

     public void show(float height, float width, float x, float y) {
          AdManager.setNativeState(AdManager.AdStates.showing);

          place(height, width, x, y);
     }
     public void hide() {
          AdManager.setNativeState(AdManager.AdStates.notshowing);

          removeView();
     }


     public abstract void setSize(float width, float height);

     public abstract void place(float height, float width, float x, float y);

     @Override
     public boolean isShown() {
          return false;
     }

     public abstract void removeView();

     public void deallocate(){

     }

}
