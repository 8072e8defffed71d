/*
 * Builds a fresh in-memory list of 17 component descriptors on each call to createList, shaped
 * like parsed JSON. Each element is an insertion-ordered map holding a "component" map with name
 * and namespace, an optional "native-android" map and an optional "native-ios" map, each with a
 * "class" string, and a "type" list of strings. A single Stack tracks the container currently
 * being filled. Every block peeks its parent, pushes a new child, links the child into the parent
 * at once, fills it and pops it, so the stack depth returns to one after each entry. The method
 * returns the bottom list, which is the only element left on the stack.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonListCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Implements IJsonListCreator by returning the descriptor list; the class has no fields, so every
 * call to createList starts from an empty stack and shares no objects with earlier calls.
 */
public class Components implements IJsonListCreator {

public Components() {
	 if (Boolean.FALSE) {
		System.out.println(Hack.class);
	}
}

// Builds the component list; the stack mirrors the nesting of the JSON objects and arrays.
@Override
public ArrayList<Object> createList() {
	 // The stack is local, and its bottom element is the result list for the whole method, so the
	 // final peek finds that list only if every push below is matched by exactly one pop.
	 Stack<Object> stack = new Stack<Object>();
	 // Capacity 17 equals the number of entry blocks that follow, one per component, so the list
	 // never has to grow while it is filled.
	 stack.push(new ArrayList<Object>(17));
	 {
		// Each entry starts with the outer list on top; the new entry map is added to the list
		// before its contents are written, which works because the list holds a reference to the
		// same map that is filled afterwards.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		// Capacity 4 matches the four keys this entry gets: component, native-android, native-ios
		// and type; entries without an Android key use 3.
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			// With the entry map on top, pushing the component map makes the stack three deep:
			// outer list, entry map, component map.
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				// Name and namespace are the only two keys, matching the capacity 2 given at the
				// push above.
				co_2.put("name", "flashchat");
				co_2.put("namespace", "com.nd.social");
			}

			// Pops the component map so the entry map is back on top; without this pop the next
			// peek would hand the component map to the platform block, and the platform key would
			// nest inside "component" instead of the entry.
			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				// Each platform key maps to its own one-key map holding "class"; in this entry
				// both platform maps hold an empty class string, but the keys are still present.
				co_3.put("native-android", stack.peek());
				 {
					// co_4 is only a local alias of the map just pushed, so writing through it is
					// visible from the entry map, which refers to the same object.
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			// Matching pop for the Android map, leaving the entry map on top for the iOS key.
			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			// Pops the iOS map; the entry map is on top again for the type list.
			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				// The type value is a list, not a map, so the next block casts to ArrayList; the
				// casts are unchecked, so pushing a map here while casting to ArrayList would fail
				// with ClassCastException at run time.
				stack.push(new ArrayList<Object>(3));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					// The strings are added in the fixed order iOS, library, Android; in every
					// entry the platform names in this list match the platform keys present in the
					// entry map.
					co_4.add("native-ios");
					co_4.add("library");
					co_4.add("native-android");
				}

			}

			// Pops the type list, so the entry map is on top once more.
			stack.pop();
		}

		// Pops the entry map, returning the stack to depth one with only the outer list, which the
		// next block peeks as co_0.
		stack.pop();
	}
	 {
		// The second entry gets capacity 3 because it has no native-android key, only component,
		// native-ios and type.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "mui-imagecropper");
				co_2.put("namespace", "com.nd.social");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				// Only an iOS platform map here; its type list accordingly names native-ios and
				// library without native-android.
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				// Capacity 2 for the two type strings that follow.
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The third entry follows the same three-key, iOS-only layout as the second, with an empty
		// iOS class string.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "mui-videocontroller");
				co_2.put("namespace", "com.nd.social");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		// The fourth entry is the first whose platform maps carry non-empty class names for both
		// Android and iOS, each a single string under "class".
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "userinfo-view-single-app");
				co_2.put("namespace", "com.nd.sdp.component");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					// The Android value is a fully qualified Java class name and the iOS value is
					// a bare name; the code stores both as plain strings without checking them.
					co_4.put("class", "com.nd.sdp.userinfoview.group.UserInfoGroupViewComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "UserViewComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(3));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The fifth entry has four keys, but its type list has only the two platform strings and
		// no library, so the type push uses capacity 2.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "uc_component");
				co_2.put("namespace", "com.nd.sdp");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "com.nd.sdp.uc.UcComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "UCComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The sixth entry has the same two-platform layout as the fifth, with both class strings
		// set and no library in its type list.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "main_component");
				co_2.put("namespace", "com.nd.smartcan.appfactory");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "com.nd.component.MainComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "APFMainComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The seventh entry is iOS-only with three keys, an empty iOS class, and a type list of
		// native-ios and library.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "inputpanel");
				co_2.put("namespace", "com.nd.sdp.component");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The eighth entry has four keys, both class strings set, and a three-string type list
		// that includes library.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "aggregationsearchcomponent");
				co_2.put("namespace", "com.nd.sdp.component");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "com.nd.sdp.android.common.search_widget.SearchWidgetComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "AggregateSearchComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(3));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The ninth entry has both platform maps with empty class strings and a three-string type
		// list.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "muitiplephoto");
				co_2.put("namespace", "com.nd.sdp.component");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(3));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The tenth entry has both classes set and a two-string type list without library.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "bk101");
				co_2.put("namespace", "com.nd.sdp.ele");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "com.hy.up91.android.edu.BeikaoPlatformComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "BeikaoPlatformComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The eleventh entry mixes the cases: the Android map is present with an empty class
		// string while the iOS map has a class name, and the type list names both platforms only.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "common_skin_component");
				co_2.put("namespace", "com.nd.sdp");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "CommonSkinComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The twelfth entry has both classes set and a two-string type list.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "im");
				co_2.put("namespace", "com.nd.social");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "com.nd.module_im.appFactoryComponent.IMComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "IMSComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The thirteenth entry uses the same two-platform layout, with both class strings set.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "cscom");
				co_2.put("namespace", "com.nd.sdp.library");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "com.nd.sdp.cs.CsComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "CSComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The fourteenth entry has the same layout, with both classes set and no library in its
		// type list.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "jssdk");
				co_2.put("namespace", "com.nd.sdp.appfactory");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "com.nd.sdp.smartcan.appfactoryjssdk.JsSdkComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "APFJavascriptSDKComponent");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The fifteenth entry has both platform maps with empty class strings and a three-string
		// type list including library.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "audiorecordingview");
				co_2.put("namespace", "com.nd.sdp.component");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(3));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The sixteenth entry repeats the fifteenth's layout: empty class strings on both
		// platforms and three type strings.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(4));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "imagepicker");
				co_2.put("namespace", "com.nd.sdp.component");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-android", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(3));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
					co_4.add("native-android");
				}

			}

			stack.pop();
		}

		stack.pop();
	}
	 {
		// The seventeenth and last entry is iOS-only with capacity 3, filling the 17th slot
		// reserved at the start.
		ArrayList<Object> co_0 = (ArrayList<Object>) stack.peek();
		stack.push(new LinkedHashMap<String, Object>(3));
		co_0.add(stack.peek());

		 {
			Map<String, Object> co_1 = (Map<String, Object>) stack.peek();
			stack.push(new LinkedHashMap<String, Object>(2));
			co_1.put("component", stack.peek());

			 {
				Map<String, Object> co_2 = (Map<String, Object>) stack.peek();
				co_2.put("name", "mui-pullrefreshview");
				co_2.put("namespace", "com.nd.social");
			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new LinkedHashMap<String, Object>(1));
				co_3.put("native-ios", stack.peek());
				 {
					Map<String, Object> co_4 = (Map<String, Object>) stack.peek();
					co_4.put("class", "");
				}

			}

			stack.pop();
			 {
				Map<String, Object> co_3 = (Map<String, Object>) stack.peek();
				stack.push(new ArrayList<Object>(2));
				co_3.put("type", stack.peek());
				 {
					ArrayList<Object> co_4 = (ArrayList<Object>) stack.peek();
					co_4.add("native-ios");
					co_4.add("library");
				}

			}

			stack.pop();
		}

		// Final pop of the last entry map; after it the stack holds only the outer list.
		stack.pop();
	}
	// Peeks rather than pops, so the list is returned while still on the local stack, which is
	// discarded when the method returns; the caller receives the list of all 17 entry maps in
	// block order.
	return (ArrayList<Object>) stack.peek();

}
}
