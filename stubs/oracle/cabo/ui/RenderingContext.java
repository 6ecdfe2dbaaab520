/*
 * Stand-in for the UI bean toolkit's rendering context (the toolkit and its renderer can't be
 * had): handed to the beans when their attribute values are read; this stand-in renders nothing.
 */
package oracle.cabo.ui;

public interface RenderingContext
{
}
