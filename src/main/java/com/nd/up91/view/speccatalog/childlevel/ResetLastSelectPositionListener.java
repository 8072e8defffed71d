/*
 * Clears the remembered last-tapped row of a catalog level list.
 */
package com.nd.up91.view.speccatalog.childlevel;

import java.io.Serializable;

/**  
* <P>模块描述 重新设置上次选中的目录位置接口 </P>
*/
public interface ResetLastSelectPositionListener extends Serializable{
	public void resetLastSelectPosition();
}
