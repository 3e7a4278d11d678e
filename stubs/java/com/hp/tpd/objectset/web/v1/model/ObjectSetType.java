// Stand-in for the object-set service's set types; each names the type of the array's sets.
package com.hp.tpd.objectset.web.v1.model;

public enum ObjectSetType
{
    HOST, VOLUME, DOMAIN
}
