/*
 * Declares a class with no fields, constructors or methods beyond the implicit default ones.
 */
package com.galrelor.listener;

public class PermissionsCallback {

}
