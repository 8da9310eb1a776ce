/*
 * A Gson type token for ArrayList<PearServer>; getServers uses it so parsed elements become
 * PearServer objects.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.ss.myproject.pear.entity.PearServer;

import java.util.ArrayList;

public final class ServerListType extends TypeToken<ArrayList<PearServer>> {
}
