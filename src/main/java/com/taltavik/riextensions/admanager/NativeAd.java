package com.taltavik.riextensions.admanager;

public abstract class NativeAd extends Ad {
     public String placementId;

     public void show(float x, float y, float width, float height) {
          AdManager.setNativeState(AdManager.AdStates.showing);

          place(x, y, width, height);
     }
     public void hide() {
          AdManager.setNativeState(AdManager.AdStates.notshowing);

          removeView2();
     }


     public abstract void setPosition(float x, float y);

     public abstract void place(float x, float y, float width, float height);

     @Override
     public boolean isShown() {
          return false;
     }

     public abstract void removeView2();

     public void deallocate(){

     }

}
