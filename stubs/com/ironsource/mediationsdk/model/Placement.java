// Stand-in for the ironSource mediation SDK (com.ironsource.mediationsdk): only the members this project calls.
// The project only receives it as a parameter.
package com.ironsource.mediationsdk.model;

public class Placement {
}
