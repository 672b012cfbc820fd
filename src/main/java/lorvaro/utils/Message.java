/*
 * Carries one line of text to show, with an optional house seal. The one-argument constructor
 * leaves the seal null.
 */
package lorvaro.utils;

import lorvaro.game.CoatOfArms;

import java.io.Serializable;

public class Message implements Serializable
{
	public String text = "";
	public CoatOfArms seal = null;
	
	public Message( String text ) { this( text, null ); }
	
	public Message( String text, CoatOfArms seal )
	{
		this.text = text;
		this.seal = seal;
	}
}
