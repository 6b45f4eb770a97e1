/*
 * Turns the rediscovery scheduling choices from request parameters and a DynaValidatorForm into a
 * Hashtable, writes it to the seed file through DiscConfigUtil and forwards to "loadredisc". The
 * schedule is either a plain interval or a calendar one, where "-1" marks a field as unused and
 * "*" means every day or hour.
 */
package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.validator.DynaValidatorForm;

public class SaveReDiscSchedularAction extends DispatchAction {

	/**
	 * Overriding execute replaces DispatchAction's method dispatch, so every request mapped here
	 * runs this single path.
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)
	{
		Map map = (((DynaValidatorForm) form).getMap());
		Hashtable reDiscParams = new Hashtable();
		XMLNode topNode = null;
		
		String schedular = request.getParameter("schedular");

		// With no schedular parameter the table stays empty, but it is still formed into a node
		// and written.
		if(schedular != null)
		{
			// An interval-based schedule takes the interval from the form and sets each calendar
			// field to -1.
			if(schedular.equalsIgnoreCase("regularInt"))
			{
				reDiscParams.put("REDISCOVER_INTERVAL",(String)map.get("reDiscInt"));
				reDiscParams.put("DAY_OF_THE_MONTH","-1");
				reDiscParams.put("DAY_OF_THE_WEEK","-1");
				reDiscParams.put("HOUR","-1");
			}
			else if(schedular.equalsIgnoreCase("userSchedular"))
				{
					// A user schedule disables the interval; dateorday must then be present,
					// because equalsIgnoreCase is called on it.
					reDiscParams.put("REDISCOVER_INTERVAL","-1");

					//get the value for which dateorday radio button is checked.
					String dateOrDay = request.getParameter("dateorday");

					if(dateOrDay.equalsIgnoreCase("dateBased"))
					{
						//get the value for dateBased radio button selected.
						String dateBased = request.getParameter("dateBased");

						reDiscParams.put("DAY_OF_THE_WEEK","-1");

						if(dateBased.equalsIgnoreCase("allDays"))
						{
							// For example, choosing "allDays" stores "*" for the day of the month.
							reDiscParams.put("DAY_OF_THE_MONTH","*");
						}
						else
							if(dateBased.equalsIgnoreCase("selectedDates"))
							{
								//get the selected dates.
								reDiscParams.put("DAY_OF_THE_MONTH",(String)map.get("daysOfMonth"));
							}
							else
								reDiscParams.put("DAY_OF_THE_MONTH","-1");
						
					}
					else
						if(dateOrDay.equalsIgnoreCase("dayBased"))
						{
							// If dateorday is neither "dateBased" nor "dayBased", neither day
							// field is put into the table.
							reDiscParams.put("DAY_OF_THE_MONTH","-1");
							//get the day selected.
							String days = request.getParameter("days");							
							
							if(days!=null && days.equalsIgnoreCase("allDays"))
							{
								reDiscParams.put("DAY_OF_THE_WEEK","*");
							}
							else
								if(days!=null && days.equalsIgnoreCase("selDays"))
								{
									//get the selected days through DynaForm.
									String[] selectedDays = (String[])map.get("daysOfWeek");
									
									//modify the array object in to comma seperated string.
									int length = selectedDays.length; String selDays = "";
									// The selected days are joined with commas, so ["MON","WED"]
									// becomes "MON,WED", and an empty array gives "".
									for(int i=0;i < length;i++)
									{
										if(i == 0)
										{
											 selDays = selectedDays[i];
										}
										else
										{
											selDays = selDays+","+selectedDays[i];
										}
									}
									reDiscParams.put("DAY_OF_THE_WEEK",selDays);
								}
								else
									reDiscParams.put("DAY_OF_THE_WEEK","-1");

						}																					
					String whichHours = request.getParameter("hours");					
					// With no hours parameter the hour is -1.
					if(whichHours == null)
					{
						reDiscParams.put("HOUR","-1");			
					}
					else
						if(whichHours.equalsIgnoreCase("allHours"))
						{
							reDiscParams.put("HOUR","*");	
						}
						else
						{
							// Any hours value other than "allHours" falls through to the hour
							// chosen in the form.
							reDiscParams.put("HOUR",(String)map.get("selectedHour"));	
						}				
			}			
		}
				
		// Passing null as the second argument means only the schedule values are formed into the
		// node.
		topNode = DiscConfigUtil.getInstance().formXMLNode(reDiscParams,null);
		
		//write to the seed file.
		DiscConfigUtil.getInstance().writeToTheSeedFile(topNode);

		request.setAttribute("successMsg",NmsUtil.GetString("webclient.admin.discovery.successfullysaved"));
		
		return mapping.findForward("loadredisc");		
	}
}
