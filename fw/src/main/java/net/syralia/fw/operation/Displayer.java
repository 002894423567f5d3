/*
 * Thin wrapper over a DeviceDI for messages and menus. display passes exceptions on, and
 * StateMachine.display catches them.
 */
package net.syralia.fw.operation;

import net.syralia.dp.ddi.DDIMenu;
import net.syralia.dp.ddi.DeviceDI;

public class Displayer {
    private DeviceDI ddi;

    public Displayer( DeviceDI ui ){
        ddi = ui;
    }

    public void display( String msg ) throws Exception {
        ddi.displayMessage( msg );
    }

    public DDIMenu createMenu(){
        return ddi.createMenu();
    }

}
