/*
 * Holds one switch rule: a target entity, an attribute name, on and off trigger strings, a float
 * value for each of the two states, and a name. Every field is public and also reachable through
 * getters and setters that only read or assign it. toString prints the name, attribute, both
 * values and the entity, but leaves out the two trigger strings.
 */
package com.taltavik.gamemanager;

public class  SwitchRule_v2 {
	public Entity entity ;
	public String attribute;
	public String offTrigger;
	public String onTrigger;
	public float offValue;
	public float onValue;
	public String name;
	
	public Entity getEntity()
	{
		return entity;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}	
	public  float getOffValue() {
		return offValue;
	}
	
	public String getOffTrigger() {
		return offTrigger;
	}
	
	public float getOnValue() {
		return onValue;
	}
	
	public String getOnTrigger() {
		return onTrigger;
	}
	
	@Override
	public String toString() {
		return  "name: " + name + ", attr: " + attribute + ", off: " + offValue + ", on: " + onValue + ", entity: " + entity  ;
	}
	public void setEntity(Entity entity)
	{
		this.entity = entity;
	}
	public String getAttribute() {
		return attribute;
	}
	public void setOffTrigger(String offTrigger) {
		this.offTrigger = offTrigger;
	}
	public void setOnTrigger(String onTrigger) {
		this.onTrigger = onTrigger;
	}
	
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	public void setOnValue(float onValue) {
		this.onValue = onValue;
	}
	public void setOffValue(float offValue) {
		this.offValue =  offValue;
	}
}
