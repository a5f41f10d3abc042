/*
 * Declares no members; implementing NetworkInterface only gives it the shared JSON key constants.
 */
package com.caltevan.cbn.network.parsers;

import com.caltevan.cbn.network.NetworkInterface;

public class HomeParser implements NetworkInterface {

}
