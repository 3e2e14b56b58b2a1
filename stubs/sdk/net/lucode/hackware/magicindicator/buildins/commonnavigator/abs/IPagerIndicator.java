/*
 * Stand-in for MagicIndicator's indicator type (the library is not served by any registry).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
