/*
 * Declares an empty package-private class with no members.
 */
package cn.com.valvirio.mms.helper;

class PlaceholderHolder{
}
