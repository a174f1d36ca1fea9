/*
 * An empty package-private class with no members or behaviour.
 */
package com.belririo.constants;

class Placeholder {}
