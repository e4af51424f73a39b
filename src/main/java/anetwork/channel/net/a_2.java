/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package anetwork.channel.net;

public class a_2 {
}
