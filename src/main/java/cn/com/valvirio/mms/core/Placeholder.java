/*
 * Empty package-private class with no members or behaviour.
 */
package cn.com.valvirio.mms.core;

class Placeholder {

}
