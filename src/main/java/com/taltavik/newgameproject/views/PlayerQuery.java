/*
 * Keeps the game's players in an insertion-ordered list and in a map keyed by controller index,
 * and passes state changes such as activity, position, pause, lock, controls, input, animation and
 * motion on to each player by walking the list that getPlayers returns. The lookup methods read
 * from the list: index 0 is the first player, the last index is the newest, and controller index 1
 * marks the active player. deallocate sets both collections to null, so after it only clear and
 * getActivePlayer can be called without hitting a null.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class PlayerQuery {

    /**
     * Order matters here: getFirstPlayer, getFirstPlayerPosition and the fallback in
     * getActivePlayer read index 0, while getLast reads the end.
     */
    public ArrayList<Player> players = new ArrayList();

    /**
     * Only add fills this map, keyed by each player's controllerIndex.
     */
    public DictionaryKeyValue<Integer, Player> playersById = new DictionaryKeyValue<>();

    /**
     * Each broadcast method below uses the same pattern: it iterates the live list from getPlayers
     * and forwards one call to every player.
     */
    public void  setEnabled(boolean isEnabled){
        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().setActive(isEnabled);
        }
    }

    /**
     * Every player gets the same x and y, so all of them end up on one point.
     */
    public void  setPosition(Point newPos){
        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().setPosition(newPos.x,newPos.y);
        }
    }

    public Point getFirstPlayerPosition(){
        return getPlayers().get(0).position;
    }

    /**
     * Starts from the sentinel -999, so with no players the result is -999; otherwise it is the
     * largest location.y, for example 7 for players at y 3 and 7. It reads location, not position.
     */
    public float getHighestY(){
        float y=-999f;
        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            Player p = it.next();
            if(p.location.y>y){
                y=p.location.y;

            }
        }

        return y;
    }

    /**
     * Clears before nulling so that anyone else holding the same list or map sees it empty;
     * afterwards every iterating method would dereference null.
     */
    public void deallocate(){
        players.clear();
        playersById.clear();
        playersById=null;
        players=null;
    }

    /**
     * Prefers the player with controllerIndex 1: with indices 0, 2, 1 it returns the third player,
     * with no match it falls back to index 0, and with a null or empty list it returns null.
     */
    public Player getActivePlayer(){
        if(players == null || players.size() == 0){
            return null;
        }
        for(int i = 0 ; i < players.size(); i++){
            Player p = players.get(i);
            if(p.controllerIndex == 1){
                return p;
            }
        }
        return players.get(0);
    }
    public void setGUIPlayerState(){

        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next();
        }
    }
    public void resetState(){

        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().resetState();
        }
    }
    public void resetInput(){

        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().stateManager.release();
        }
    }
    public void enableControls(){

        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().unlockControls();
        }
    }
    public void resetAnimation(){

        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().animation.reset();
        }
    }
    public void onReturnToSameNode(){

        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().updateChildren();
        }
    }
    /**
     * Only velocity is zeroed; position is left as it is.
     */
    public void resetMotion(){

        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().velocity.setXY(0, 0);
        }
    }

    /**
     * Runs each player's onPostCreate again.
     */
    public void onEnterBonusArea(){
        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().onPostCreate();
        }
    }

    /**
     * Appends to the list and registers the player in the map under its controllerIndex.
     */
    public void add(Player p){
        players.add(p);
        playersById.put(p.controllerIndex,p);
    }

    public void  setPaused(boolean isPaused){
        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().setPaused(isPaused);
        }
    }

    public void initialize(){

    }

    public Player getFirstPlayer(Point pos) {
        return players.get(0);
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it skip playersById.
     */
    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void removePlayer(Player p) {
        players.remove(p);
    }

    /**
     * Called by the camera node in force; nothing keeps the players inside the camera yet.
     */
    public void setTrapPlayerX(boolean trap) {
    }

    public void setTrapPlayerY(boolean trap) {
    }

    public void setLocked(boolean locked) {
        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().setLocked(locked);
        }
    }

    public void disableControls(){
        Iterator<Player> it = getPlayers().iterator();
        while(it.hasNext()){
            it.next().lockControls();
        }
    }

    /**
     * The player added last; throws on an empty list.
     */
    public Player getLast() {
        return players.get(players.size() - 1);
    }

    /**
     * Empties both collections but keeps them, unlike deallocate; safe after deallocate too.
     */
    public void clear() {
        if (players != null) players.clear();
        if (playersById != null) playersById.clear();
    }
}
