package com.welrovex.levl.landing;

/**
 * An empty class with no members that extends only Object.
 */
public class NavigationContainerActivity {

}
