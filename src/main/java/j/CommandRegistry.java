/*
 * Maps each Protocol to a Command class and builds a fresh command instance for each received
 * packet by reflection.
 */
package j;

import java.util.HashMap;
import java.util.Map;

import protocol.Protocol;

/**
 * 协议类型与命令的对应表，根据接收到的协议类型创建指定命令。
 */
public final class CommandRegistry {

	private static final Map<Protocol, Class<? extends Command>> commandMap = new HashMap<Protocol, Class<? extends Command>>(
			10);

	/**
	 * 将每个业务请求的命令Command的class添加到Map中
	 * 
	 * @param protocol
	 *            Command注册到的协议类型
	 * @param command
	 *            Command类的class数据
	 */
	public static final void register(Protocol protocol, Class<? extends Command> command){
		// Registering the same protocol twice replaces the earlier class.
		commandMap.put(protocol, command);
	}

	public static final Command create(Protocol command) throws InstantiationException,
			IllegalAccessException {
		// An unregistered protocol gets null from the map and so a NullPointerException;
		// newInstance needs an accessible no-argument constructor.
		return commandMap.get(command).newInstance();
	}

}
