/*
 * Final public class with no members and no behaviour.
 */
package com.belririo;

public final class EmptyHolder {
}
