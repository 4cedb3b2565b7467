package com.taltavik.newgameproject.menu;

import com.taltavik.platform.ArrayList;

/** Last in first out stack of the views accessed by the player. */
public class StackOfViewsEntered {
    /// The stack.
    public static ArrayList<Integer> viewStack;
    /**
     * Last view taken from the stack by pop.
     */
    public static int currentView;
    public static void initialize() {
        viewStack = new ArrayList<Integer>();
        currentView = 0;
    }
    public static void clear(){
        if(viewStack != null)
            viewStack.clear();
    }
    /** Get the top of the stack and returns it. */
    public static int peek() {
        // Throws when the stack is empty, unlike pop.
        return (viewStack.get(viewStack.size() - 1));
    }

    /** Reset the stack to contain nothing. */
    public static void resetStack()
    {
        viewStack = new ArrayList<Integer>();
    }

    /** Returns the top of the stack and removes it from the stack. */
    public static int pop()
    {
        if (viewStack.size() > 0)
        {
            int view = viewStack.get(viewStack.size() - 1);
            // remove is passed the boxed value, not an index, so this removes the first matching
            // view; that is the top only if the view appears once, which push ensures.
            viewStack.remove(view);
            currentView = view;
            return view;
        }
        // An empty stack falls back to view 508.
        return 508;
    }

    /** Pushes view onto the stack, or cuts the stack back to it if it is already there; some views are never pushed. */
    public static void push(int view, int currentViewInPushStack){
        // Views 500, 506, 524 and 525 are never recorded.
        if (view == 500 || view == 506 ||
                view == 524 || view == 525)
            return;

        // Nothing is pushed when the view matches the view doing the push, or when currentView
        // matches it.
        if (currentViewInPushStack != view && currentView != currentViewInPushStack){
            // A view already on the stack cuts the stack back to it rather than adding a
            // duplicate, for example [1,2,3] pushing 2 gives [1,2].
            if (viewStack.contains(view)){
                int currentSize = viewStack.indexOf(view);
                for (int i = viewStack.size() - 1; i > currentSize; i--){
                    viewStack.removeAt(i);
                }
            }
            else{
                viewStack.add(view);
            }

        }
    }
}
